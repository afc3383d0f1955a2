/*
 * Maps configuration ids to display labels through two static tables, which the static initializer
 * fills once when the class loads. getWeatherConfigValue checks the first table and falls back to
 * the second only when the key is absent from the first. Keys present in both therefore always
 * resolve through the first table. An id found in neither table yields null.
 */
package com.meldatia.sahara.common;

import java.util.HashMap;

public class TrafficMappingConstant {
    /**
     * Primary table, consulted before the fallback.
     */
    private static HashMap<String, String> hashMapOfWeatherConfig =
            new HashMap<String, String>();
    /**
     * Fallback table. Its entries for keys that the primary table also holds, such as
     * wsisdk_LayerWindSpeed, are never reached.
     */
    private static HashMap<String, String> hashMapOfWeatherConfigOld =
            new HashMap<String, String>();

    /**
     * For example, wsisdk_LayerRadar is missing from the first map, so the second gives "Radar
     * (Precipitation)". wsisdk_LayerSatellite is found in the first map and never reaches the
     * second.
     */
    public static String getWeatherConfigValue(String stringConfigId) {
        if (!hashMapOfWeatherConfig.containsKey(stringConfigId)) {
            return hashMapOfWeatherConfigOld.get(stringConfigId);
        }

        return hashMapOfWeatherConfig.get(stringConfigId);
    }

    static {
        // New
        hashMapOfWeatherConfig.put("wsisdk_OverlayTrafficIncidents", "Traffic Incidents");
        hashMapOfWeatherConfig.put("wsisdk_LayerSatellite", "Satellite (Clouds)");
        hashMapOfWeatherConfig.put("wsisdk_LayerRadarOverSatellite", "Radar And Satellite");
        hashMapOfWeatherConfig.put("wsisdk_LayerTemperature", "Temperature");
        hashMapOfWeatherConfig.put("wsisdk_LayerWindSpeed", "Wind Speed");
        hashMapOfWeatherConfig.put("wsisdk_LayerSnowCover", "Snow Cover");
        hashMapOfWeatherConfig.put("wsisdk_LayerRoadWeather", "Road Weather");
        hashMapOfWeatherConfig.put("wsisdk_LayerWaterTemperature", "Water Temperature");
        hashMapOfWeatherConfig.put("wsisdk_LayerHDSatelliteNAmerica", "Satellite (Clouds)");
        hashMapOfWeatherConfig.put("wsisdk_OverlayEarthquakes", "Earthquakes");
        hashMapOfWeatherConfig.put("wsisdk_OverlayStormTracks", "Storm Tracks");
        hashMapOfWeatherConfig.put("wsisdk_OverlayTropicalTracks", "Tropical Tracks");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsTropical", "Tropical");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsSevere", "Tornado/Severe Thunderstorms");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsFlood", "Flood");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsWinter", "Winter");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsMarine", "Marine");
        hashMapOfWeatherConfig.put("wsisdk_WeatherAlertsOther", "Other");

        // Old
        hashMapOfWeatherConfigOld.put("wsisdk_LayerRadar", "Radar (Precipitation)");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerRadarConus", "Radar Conus (Precipitation)");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerSatellite", "Satellite (Clouds)");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerHDSatelliteNAmerica", "Satellite (Clouds)");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerHDSatelliteTropics", "Tropical Satellite");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerRadarOverSatellite", "Radar And Satellite");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerRadarConusAndHDSatelliteNAmerica", "Radar Conus And Satellite");
        // Only the fallback holds the Conus variants. wsisdk_LayerTemperatureConus resolves to
        // "Temperature" here, while the plain id resolves through the primary table.
        hashMapOfWeatherConfigOld.put("wsisdk_LayerTemperatureConus", "Temperature");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerWindSpeed", "Wind Speed");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerWaterTemperature", "Water Temperature");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerSnowCoverConus", "Snow Cover");
        hashMapOfWeatherConfigOld.put("wsisdk_LayerRoadWeather", "Road Weather");
    }
}
