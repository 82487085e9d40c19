/*
 * Formats the moment the object was created as Spanish date text: nuevaFecha gives day, month name
 * and year prefixed by a comma, and nuevoDia gives the weekday name with its first letter
 * upper-cased, e.g. "lunes" becomes "Lunes".
 */
package com.nornevio.comeradiario;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MostrarFecha {

    private Calendar cal = new GregorianCalendar();
    private Date fechaDate = cal.getTime();

    public String nuevaFecha() {

        SimpleDateFormat formateador = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
        String nuevaFecha = "," + formateador.format(fechaDate);
        return nuevaFecha;
    }

    public String nuevoDia() {

        SimpleDateFormat formateador2 = new SimpleDateFormat("EEEE", new Locale("es", "ES"));
        String string_fecha2 = formateador2.format(fechaDate);
        String nuevoDia = string_fecha2.substring(0, 1).toUpperCase() + string_fecha2.substring(1, string_fecha2.length());

        return nuevoDia;
    }
}
