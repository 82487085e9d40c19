/*
 * Collects restaurant search criteria and the device position, then opens the results screen. Two
 * toggles choose between searching near the current position (controlSituacion 0) and searching a
 * chosen zone (-1 until BuscarSituacion returns a zone id through onActivityResult). Four price
 * toggles each flip one bit of the controlPrecio mask. On each resume the activity registers for
 * GPS and network updates and seeds latitud/longitud from the better last known fix;
 * onLocationChanged keeps them current until onPause removes the updates. The search button checks
 * the choices, logs an analytics event and hands a DatosPeticion to ListaRest.
 */
package com.nornevio.comeradiario;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Implements LocationListener so requestUpdatesFromProvider can register this activity itself with
 * the LocationManager.
 */
public class MainActivity extends FragmentActivity implements LocationListener {

    private LocationManager mLocationManager;

    /**
     * Stays 0 until a fix is known, and is set back to 0 on resume when neither provider has a
     * last known location; these values are sent with the search as they are.
     */
    double latitud;
    double longitud;

    /**
     * Price mask where button3 to button6 own bits 1, 2, 4 and 8; e.g. pressing button3 then
     * button5 gives 1 ^ 4 = 5, and pressing button3 again gives 4. A value of 0 means no range is
     * selected, which blocks the search.
     */
    public int controlPrecio = 0;
    /**
     * 0 means near the current position, -1 means zone mode with no zone returned yet, and any
     * other value is the zone id parsed from BuscarSituacion's result.
     */
    public int controlSituacion = 0;

    ProgressDialog dialog;

    /**
     * Two minutes in milliseconds (120000), compared against differences of Location.getTime
     * values.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifts every StrictMode thread restriction for the UI thread this runs on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView fecha = (TextView) findViewById(R.id.fecha);
        TextView dia_fecha = (TextView) findViewById(R.id.dia_fecha);
        // MostrarFecha captures the current time when it is built, so both labels show the same
        // instant.
        MostrarFecha mostrarFecha = new MostrarFecha();
        fecha.setText(mostrarFecha.nuevaFecha());
        dia_fecha.setText(mostrarFecha.nuevoDia());

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final ToggleButton cercanos_mi = (ToggleButton) findViewById(R.id.button1);
        // Near-me mode is the default, matching the initial controlSituacion of 0.
        cercanos_mi.setChecked(true);
        final ToggleButton buscar_zona = (ToggleButton) findViewById(R.id.button2);

        // A ToggleButton flips its own state when clicked, so each listener forces both buttons
        // back into a radio-like pair; choosing near me also drops any zone id already returned.
        cercanos_mi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cercanos_mi.setChecked(true);
                buscar_zona.setChecked(false);
                controlSituacion = 0;
            }

        });
        buscar_zona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cercanos_mi.setChecked(false);
                buscar_zona.setChecked(true);
                // -1 marks zone mode without a zone; it is replaced only when BuscarSituacion
                // finishes with RESULT_OK under request code 1.
                controlSituacion = -1;
                // Lanzamos la Activity de busqueda de zonas/situaciones
                Intent myIntent = new Intent(v.getContext(), BuscarSituacion.class);
                myIntent.putExtra("id_parent", "-1");
                startActivityForResult(myIntent, 1);

            }

        });



        final ToggleButton nueve = (ToggleButton) findViewById(R.id.button3);
        final ToggleButton nueve_catorce = (ToggleButton) findViewById(R.id.button4);
        final ToggleButton catorce_veinte = (ToggleButton) findViewById(R.id.button5);
        final ToggleButton veinte = (ToggleButton) findViewById(R.id.button6);
        // Each toggle flips its checked state on click, so XOR keeps one bit of controlPrecio in
        // step with that button's visual state.
        nueve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operacion XOR para comprobar que opciones se han pulsado
                controlPrecio ^= 1;

            }
        });
        nueve_catorce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operacion XOR para comprobar que opciones se han pulsado
                controlPrecio ^= 2;

            }

        });
        catorce_veinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operacion XOR para comprobar que opciones se han pulsado
                controlPrecio ^= 4;

            }

        });
        veinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // operacion XOR para comprobar que opciones se han pulsado
                controlPrecio ^= 8;

            }

        });

        Button next = (Button) findViewById(R.id.buscar);
        // Search is refused while zone mode is checked and controlSituacion is still -1, or when
        // controlPrecio is 0. Example: near me with mask 6 proceeds; zone mode still at -1 is
        // refused whatever the prices.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Si hacemos clic en buscar mirar que si se ha seleccionado
                // buscar por zona haya una seleccion de la zona, y que haya al menos un rango de precio seleccionado
                if ((controlSituacion == -1 && buscar_zona.isChecked()) || controlPrecio == 0) {
                    AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                    alertDialog.setTitle(R.string.atencion);
                    alertDialog.setMessage("Debes seleccionar una zona y al menos un rango de precios");
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    alertDialog.show();
                } else {
                    // The analytics session is opened and closed around a single event whose map
                    // records zone, price mask and coordinates as strings.
                    FlurryAgent.onStartSession(getApplicationContext(), "YOUR_FLURRY_API_KEY");
                    HashMap<String, String> myMap = new HashMap<String, String>();
                    myMap.put("id_zone", String.valueOf(controlSituacion));
                    myMap.put("prices", String.valueOf(controlPrecio));
                    myMap.put("latitud", String.valueOf(latitud));
                    myMap.put("longitud", String.valueOf(longitud));
                    FlurryAgent.logEvent("Restaurant_search", myMap);
                    FlurryAgent.onEndSession(getApplicationContext());

                    Intent myIntent = new Intent(view.getContext(), ListaRest.class);
                    DatosPeticion datosPeticion = new DatosPeticion(controlPrecio, latitud, longitud, controlSituacion);
                    myIntent.putExtra("datosPeticion", datosPeticion);
                    // Request code 10 is not handled in onActivityResult, so whatever ListaRest
                    // returns is ignored here.
                    startActivityForResult(myIntent, 10);
                }
            }
        });
    }

    /**
     * Reads the allowed providers list and sends the settings-widget broadcast only when "gps" is
     * absent; turnGPSOff sends the same broadcast only when it is present.
     */
    public void turnGPSOn() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (!provider.contains("gps")) { //if gps is disabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    public void turnGPSOff() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (provider.contains("gps")) { //if gps is enabled
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    /**
     * Null-safe equality: two null providers count as the same.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * When the provider is enabled, registers this activity for updates at most every 5000 ms or
     * 10 m of movement and returns the cached last fix, which may be null; otherwise shows the
     * errorResId toast and returns null. Registration lasts until onPause.
     */
    private Location requestUpdatesFromProvider(final String provider, final int errorResId) {
        Location location = null;
        if (mLocationManager.isProviderEnabled(provider)) {
            mLocationManager.requestLocationUpdates(provider, 5000, 10, this);
            location = mLocationManager.getLastKnownLocation(provider);
        } else {
            Toast.makeText(this, errorResId, Toast.LENGTH_LONG).show();
        }
        return location;
    }

    /**
     * Picks between two fixes by age, then accuracy, then provider. A fix more than two minutes
     * newer always wins. Within two minutes, e.g. new 50 m versus current 30 m, 60 s newer: delta
     * 20 is less accurate but not above 200, so the new fix wins only if both came from the same
     * provider. With no current best the new fix is returned.
     */
    protected Location getBetterLocation(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation != null) {

            // Check whether the new location fix is newer or older
            final long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
            final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            final boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            if (isSignificantlyNewer) {
                return newLocation;
                // If the new location is more than two minutes older, it must be worse
            } else if (isSignificantlyOlder) {
                return currentBestLocation;
            }

            // Check whether the new location fix is more or less accurate
            final int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
            final boolean isLessAccurate = accuracyDelta > 0;
            final boolean isMoreAccurate = accuracyDelta < 0;
            final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Check if the old and new location are from the same provider
            final boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return newLocation;
            } else if (isNewer && !isLessAccurate) {
                return newLocation;
            } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                return newLocation;
            }
            return currentBestLocation;
        }
        return newLocation;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Indeterminate dialog shown while positions are read; it is dismissed at the end of this
        // method and again in onLocationChanged.
        dialog = ProgressDialog.show(MainActivity.this, "", "Cargando coordenadas GPS...", true);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location networkLocation = null;
        Location gpsLocation = null;
        boolean gpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // turnGPSOn is tried before GPS is queried, so the request below can find the provider
        // enabled.
        if (!gpsEnabled) turnGPSOn();

        // Both providers are registered with this listener; later fixes from either arrive in
        // onLocationChanged.
        gpsLocation = requestUpdatesFromProvider(LocationManager.GPS_PROVIDER, R.string.not_support_gps);
        networkLocation = requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER, R.string.not_support_network);
        Location betterLocation = null;
        // If both providers return last known locations, compare them.
        if (gpsLocation != null && networkLocation != null) {
            // The GPS fix is passed as the new location and the network fix as the current best.
            betterLocation = getBetterLocation(gpsLocation, networkLocation);
        } else if (gpsLocation != null) {
            betterLocation = gpsLocation;
        } else if (networkLocation != null) {
            betterLocation = networkLocation;
        }
        // Falls back to 0,0 only when both providers returned nothing; otherwise one of the
        // branches above has set betterLocation.
        if (gpsLocation == null && networkLocation == null) {
            latitud = 0;
            longitud = 0;
        } else {
            latitud = betterLocation.getLatitude();
            longitud = betterLocation.getLongitude();
        }
        dialog.dismiss();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removemos las actualizaciones
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Unregisters this listener from both providers so no fixes arrive while paused; onResume
        // registers again.
        locManager.removeUpdates(this);
    }

    /**
     * Every fix from either provider overwrites the coordinates directly, without the
     * getBetterLocation comparison.
     */
    @Override
    public void onLocationChanged(Location loc) {
        //Obtenemos la ultima latitud y longitud conocidas
        latitud = loc.getLatitude();
        longitud = loc.getLongitude();
        dialog.dismiss();

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1 is handled; returnedData must be an integer string
        // for parseInt. A cancelled zone search leaves controlSituacion at -1, so the search
        // button keeps refusing.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1: // llamada desde boton buscar_zona
                        controlSituacion = Integer.parseInt(data.getStringExtra("returnedData"));
                        break;
                }
                break;
        }
    }
}
