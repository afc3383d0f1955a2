/*
 * Shows a weather map that is centred on a position marker at a default point, which later moves
 * to the device's location once permission and location services allow it. newInstance packs the
 * traffic and max map settings into the arguments. onCreate reads them and may replace the default
 * point, and onCreateView builds the map view. When the map reports ready, the marker, camera, map
 * type and configured overlays are applied, and then the "RadarSmooth" layer and two traffic
 * overlays are activated. The location callbacks and the permission result all write the shared
 * DEFAULT_LAT_LONG and redraw through setDefaultZoomLevelIfNecessary. Map callouts go into a
 * holder layout and are rebuilt when extra detail arrives.
 */
package com.meldatia.sahara.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.meldatia.sahara.R;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.TrafficMappingConstant;
import com.meldatia.sahara.model.menu.MaxMap;
import com.meldatia.sahara.model.menu.TrafficMap;
import com.meldatia.sahara.util.LayerUtil;
import com.meldatia.sahara.util.Utils;
import com.weather.pangea.model.overlay.Icon;
import com.wsi.mapcalloutsbasic.WSIMapGeoCalloutView;
import com.wsi.mapsdk.map.OnWSIMapViewReadyCallback;
import com.wsi.mapsdk.map.WSIMap;
import com.wsi.mapsdk.map.WSIMapCalloutDetailProvider;
import com.wsi.mapsdk.map.WSIMapCalloutInfoList;
import com.wsi.mapsdk.map.WSIMapDelegate;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapRasterLayerDataDisplayMode;
import com.wsi.mapsdk.map.WSIMapRasterLayerTimeDisplayMode;
import com.wsi.mapsdk.map.WSIMapType;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.map.WSIMapViewDelegate;
import com.wsi.mapsdk.map.WSIRasterLayerLoopTimes;
import com.wsi.mapsdk.markers.WSIMarkerView;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.DrawUtils;
import com.wsi.mapsdk.utils.WCameraPosition;
import com.wsi.mapsdk.utils.WLatLng;

import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Acts as its own map, callout, Play services and location listener, so the map view and the
 * location client call straight back into this instance; many of these handlers have empty bodies.
 */
public class WSIMapFragment extends Fragment implements OnWSIMapViewReadyCallback, WSIMapViewDelegate, WSIMapDelegate, WSIMapCalloutDetailProvider.ChangeListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Bundle keys for the two visibility flags, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String KEY_IS_CURRENT_LAYER_TIME_VISIBLE = "current_layer_time_visible";
    private static final String KEY_IS_CURRENT_LAYER_LEGEND_VISIBLE = "current_layer_legend_visible";

    private static final String TAG = "WSIMapFragment";

    private WSIMapView mMapView;

    private WSIMapGeoCalloutView calloutView;
    private FrameLayout calloutHolder;
    private WSIMapCalloutDetailProvider detailProvider;
    private WSIMapCalloutInfoList wsiMapCalloutInfoList;
    private TimeZone timeZone;

    private View fragmentView;

    private boolean isHidden = false;
    /**
     * Both flags start true and survive recreation through the saved bundle;
     * onRestoreInstanceState reads a missing key as false.
     */
    private boolean isLayerTimeShown = true;
    private boolean isLayerLegendShown = true;

    /**
     * Kept so the previous marker can be removed before a new one is added, leaving one position
     * marker on the map.
     */
    private WSIMarkerView wsiMarkerView;


    /**
     * Argument keys shared by newInstance and onCreate; both must use the same strings for the
     * settings to come back.
     */
    private static String TRAFFIC_MAP = "traffic_map";
    private static String MAX_MAP = "max_map";
    private MaxMap maxMap;
    /**
     * Current map centre. onCreate may overwrite it from maxMap, and location fixes overwrite it
     * later; every marker and camera move reads it.
     */
    private WLatLng DEFAULT_LAT_LONG = new WLatLng(29.422,-98.497);//San Antonio, TX (lat, lon)

    private TrafficMap trafficMap = new TrafficMap();


    private static final double RADIUS = 80.56; // 50 miles in km

    /**
     * The client is built once in onAttach, connected in onStart and disconnected in onStop; the
     * request is recreated on each attach with the library's default settings.
     */
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    private Location mLastLocation;


    /**
     * Holds the last shown prompt so that onPause, onStop and hideSnackBar can dismiss it.
     */
    private Snackbar snackbar;


    /**
     * Request code that onRequestPermissionsResult matches to recognise its own location request.
     */
    private int REQUEST_LOCATION_ACCESS = 123;

    /**
     * Limits onConnected to one permission request per fragment instance; after that, onConnected
     * goes on to the location checks even if permission was denied.
     */
    private boolean permissionShown = false;

    /**
     * Either argument may be null. A null trafficMap makes setConfiguredOverlays turn on the first
     * overlay, and a null maxMap keeps the built-in default point.
     */
    public static WSIMapFragment newInstance(TrafficMap trafficMap, MaxMap maxMap) {
        WSIMapFragment fragmentFirst = new WSIMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(TRAFFIC_MAP, trafficMap);
        args.putSerializable(MAX_MAP,maxMap);
        fragmentFirst.setArguments(args);
        return fragmentFirst;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The null check keeps one client for the life of the instance, even when the fragment is
        // detached and attached again.
        if(mGoogleApiClient == null) {
            // Create an instance of GoogleAPIClient.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        mLocationRequest = LocationRequest.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments, getArguments()
        // returns null and these calls throw.
        trafficMap =(TrafficMap) getArguments().getSerializable(TRAFFIC_MAP);
        maxMap = (MaxMap) getArguments().getSerializable(MAX_MAP);

        if(maxMap !=null ){
            // Index 0 is read as latitude and index 1 as longitude, e.g. {"29.422","-98.497"}.
            // Non-numeric text throws NumberFormatException, and an array shorter than two throws
            // an index exception.
            String[] latLng = maxMap.getDefaultLocation();
            String lat = latLng[0];
            String lng = latLng[1];
           DEFAULT_LAT_LONG = new WLatLng(Float.valueOf(lat),Float.valueOf(lng));
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        Log.d(TAG, "onCreateView :: inflater = " + inflater + "; container = " + viewGroup + "; savedInstanceState = " + bundle);

        // setting WeatherSDK API key
        WSIMapView.setApiKey(getContext(), getContext().getString(R.string.twc_sdk_type_key));

        // Should be called BEFORE creating of any views
        WSIMapView.initBeforeCreate(getContext());

        // The view is inflated with attachToRoot false. If it somehow already has a parent, it is
        // detached so the fragment manager can attach it.
        fragmentView = inflater.inflate(R.layout.fragment_map, viewGroup, false);
        if (fragmentView != null && fragmentView.getParent() != null) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }

        // The map is set up before the flags are restored; both read the same saved bundle.
        initMap(bundle, fragmentView);


        onRestoreInstanceState(bundle);

        return fragmentView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
        // mMapView is null when initMap failed or after onDestroyView, so each lifecycle forward
        // is guarded.
        if (mMapView != null) {
            mMapView.onStart();
        }

        // Connecting is asynchronous; onConnected runs later and starts the permission and
        // location flow.
        mGoogleApiClient.connect();

    }

    @Override
    public void onMapReady(WSIMapView wsiMapView) {

        // Nothing is set up here unless the map is both ready and authorized.
        if (wsiMapView.isReady() && WSIMapView.isAuthorized()) {
            // Setup runs on the UI thread in a fixed order: marker, camera and overlays first,
            // then a default raster layer, then the radar layer and traffic overlays.
            // requireNonNull throws if the fragment has no activity at that moment.
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "onMapReady");
                    setDefaultZoomLevelIfNecessary();
                    syncUI();
                    changeLayerAndOverlay();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            // showSnackBar only shows something when fine location is granted and location is off,
            // so each resume asks the user again in that case.
            showSnackBar(fragmentView,getActivity(), getActivity().getString(R.string.enable_loaction),"SETTINGS", Gravity.TOP);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        if (mMapView != null) {
            // The map's own state goes into the same bundle that initMap later hands back to
            // mMapView.onCreate.
            mMapView.onSaveInstanceState(bundle);
        }

        bundle.putBoolean(KEY_IS_CURRENT_LAYER_TIME_VISIBLE, isLayerTimeShown);
        bundle.putBoolean(KEY_IS_CURRENT_LAYER_LEGEND_VISIBLE, isLayerLegendShown);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.onStop();
        }

        mGoogleApiClient.disconnect();

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            // Delegates are cleared before destroy so the map stops calling back. Nulling
            // calloutHolder makes a pending detailsUpdated runnable and onDismissGeoCalloutView do
            // nothing.
            mMapView.setDelegate(null);
            mMapView.setCalloutPresentation(null);
            mMapView.onDestroy();

            calloutHolder = null;
            mMapView = null;
        }
        if (detailProvider != null) {
            // Stops an in-flight detail fetch from calling detailsUpdated after the view is gone.
            detailProvider.cancel();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isLayerTimeShown = savedInstanceState.getBoolean(KEY_IS_CURRENT_LAYER_TIME_VISIBLE);
            isLayerLegendShown = savedInstanceState.getBoolean(KEY_IS_CURRENT_LAYER_LEGEND_VISIBLE);
        }
    }

    /**
     * Any exception during setup leaves mMapView null, so the guarded lifecycle methods skip the
     * map. onCreate must run before the delegate and ready callback are set.
     */
    private void initMap(Bundle savedInstanceState, View fragmentView) {
        mMapView = (WSIMapView) fragmentView.findViewById(R.id.map_view);
        calloutHolder = (FrameLayout) fragmentView.findViewById(R.id.map_fragment_geo_callout_holder);
        try {
            mMapView.onCreate(savedInstanceState);
            LayerUtil.addRadars(mMapView);
            mMapView.setDelegate(this);
            mMapView.setOnMapReadyCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "initMap :: Google Play Services error", e);
            mMapView = null;
        }
    }

    /**
     * Does more than zoom: it sets the map type, turns on the configured overlays, replaces the
     * marker and moves the camera to DEFAULT_LAT_LONG at zoom 10.5. It is called from onMapReady,
     * onConnected, the permission result and every location fix.
     */
    private void setDefaultZoomLevelIfNecessary() {
        if (mMapView == null) {
            return;
        }
        try {
            // Before layout the view has zero size, so such calls do nothing and a later callback
            // must redraw.
            if (mMapView.getHeight() <= 0 || mMapView.getWidth() <= 0) {
                return;
            }

            mMapView.getWSIMap().setMapType(WSIMapType.SATELLITE_LIGHT);
            // Runs on every call, so the same overlays are turned on again each time the location
            // changes.
            setConfiguredOverlays(mMapView.getWSIMap().getAllGeoOverlays());

            Icon icon = DrawUtils.getMarkerIconFromDrawableSized(getContext(), R.drawable.ic_maps_indicator_current_position_anim1, null);
            if(wsiMarkerView != null){
                Log.e("mapFragment","removemarker called");
                mMapView.getWSIMap().removeMarker(wsiMarkerView);
            }
            wsiMarkerView = mMapView.getWSIMap().addMarker(
                    new WSIMarkerViewOptions()
                            .position(DEFAULT_LAT_LONG)
                            .icon(icon));

            // The marker is added even when the map is not ready; only the camera move waits for
            // readiness. Failures below are logged and swallowed.
            if (mMapView.isReady()) {
                mMapView.getWSIMap().moveCamera(WCameraPosition.newLatLngZoom(DEFAULT_LAT_LONG, 10.5d));
            }
        } catch (Exception e) {
            Log.v(TAG, "Error while zooming to location" + e);
        }
    }

    /**
     * Returns for SUCCESS. Otherwise it shows Play services' error dialog with request code -1,
     * and dismissing that dialog finishes the host activity.
     */
    private void handleGooglePlayServicesError(final int errorCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return;
        }
        final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), -1);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        errorDialog.show();
    }



    /**
     * With no trafficMap, only element 0 is turned on, and an empty list throws there. Otherwise
     * each configured name is converted through TrafficMappingConstant.getWeatherConfigValue and
     * compared case-insensitively against every overlay, so one name can turn on several overlays
     * and duplicate names turn them on again.
     */
    private void setConfiguredOverlays(List<WSIMapGeoOverlay> wsiMapGeoOverlayList) {
        if(trafficMap == null){
            WSIMapGeoOverlay trafficFlow = wsiMapGeoOverlayList.get(0);
            trafficFlow.turnOnOverlay(mMapView);
        }else{
            List<String> overlayNames = trafficMap.getOverlays();
            if(overlayNames == null || overlayNames.size() == 0){
                return;
            }
            for(String name : overlayNames){
                for(WSIMapGeoOverlay wsiMapGeoOverlay : wsiMapGeoOverlayList){

                    if(wsiMapGeoOverlay.getName().equalsIgnoreCase(TrafficMappingConstant.getWeatherConfigValue(name))){
                        wsiMapGeoOverlay.turnOnOverlay(mMapView);
                    }

                }
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Only the first connection without permission asks and returns early; the result arrives
        // in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && !permissionShown) {
            askLocationPermission();
            permissionShown = true;
            return;
        }

        // With location on, permission starts updates and takes the last known fix as the centre,
        // and the map is redrawn either way. With location off, only a granted permission leads to
        // a redraw plus the settings prompt.
        if (Utils.isLocationEnabled(getActivity())) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                // getLastLocation may return null, e.g. with no recent fix, in which case the
                // previous centre stays.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (mLastLocation != null) {
                    DEFAULT_LAT_LONG = new WLatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                }
            }

            setDefaultZoomLevelIfNecessary();
        } else {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                setDefaultZoomLevelIfNecessary();
                showSnackBar(fragmentView,getActivity(), getActivity().getString(R.string.enable_loaction),"SETTINGS", Gravity.TOP);

            }

        }
    }

    /**
     * Permission is checked again here. Fragment.requestPermissions sends the answer to this
     * fragment's onRequestPermissionsResult.
     */
    public void askLocationPermission() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_ACCESS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult");
        if (requestCode == REQUEST_LOCATION_ACCESS) {
            // An empty grantResults means the request was interrupted and is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Utils.isLocationEnabled(getActivity())) {
                    showSnackBar(fragmentView,getActivity(), getActivity().getString(R.string.enable_loaction),"SETTINGS", Gravity.TOP);
                } else {
                    // Both fine and coarse must be granted here. Updates are requested as in
                    // onConnected, then the last fix is read.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mLastLocation != null) {
                            DEFAULT_LAT_LONG = new WLatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                        }
                    }
                }
            }
            // Redraws for any result of this request, granted or denied, using whatever centre is
            // current.
            setDefaultZoomLevelIfNecessary();
        }
    }

    /**
     * The brace-less outer if wraps the inner one, so the prompt appears only when fine location
     * is granted and location services are off; otherwise snackbar keeps its earlier value.
     */
    private void showSnackBar(View view,final Context context, String msg, String action, int gravity) {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                )
            if (!Utils.isLocationEnabled(getActivity())) {
                snackbar = Snackbar
                        .make(view, msg, Snackbar.LENGTH_LONG)
                        .setAction(action, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                // Overrides LENGTH_LONG so the prompt stays until the lifecycle methods or
                // hideSnackBar dismiss it.
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                View sbView = snackbar.getView();
                // The cast expects FrameLayout layout params on the snackbar view; gravity such as
                // Gravity.TOP then moves it to the top.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
                params.gravity = gravity;
                sbView.setLayoutParams(params);
                snackbar.show();
            }
    }

    public void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Suspension and connection failure are ignored, so location updates simply stop until the
     * next onConnected.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each fix becomes the new centre, moves the marker and camera, and is passed on through
     * CarnivalPushManager.
     */
    @Override
    public void onLocationChanged(Location location) {
        DEFAULT_LAT_LONG = new WLatLng(location.getLatitude(), location.getLongitude());
        setDefaultZoomLevelIfNecessary();
        CarnivalPushManager.sendLocationToCarnival(location);
    }


    /**
     * This and the following map delegate callbacks down to
     * onActiveRasterLayerTimeDisplayModeChanged have empty bodies, so tile, overlay, time and
     * loading events are received but change nothing here.
     */
    @Override
    public void onActiveRasterLayerTilesUpdateFailed(@NonNull String s) {

    }

    @Override
    public void onGeoOverlayUpdateFailed(@NonNull WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onGeoOverlayUpdated(WSIMapGeoOverlay wsiMapGeoOverlay) {

    }

    @Override
    public void onActveRasterLayerLoopTimesChanged(@Nullable WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {

    }

    @Override
    public void onTimeChanged(String s, long l) {

    }

    @Override
    public void onActiveRasterLayerTilesFrameChanged(int i, int i1, long l, long l1, WSIRasterLayerLoopTimes wsiRasterLayerLoopTimes) {

    }

    @Override
    public void onDataStartLoading() {

    }

    @Override
    public void onDataCompleted() {

    }

    @Override
    public void onDataFailed(String s) {

    }

    @Override
    public void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode wsiMapRasterLayerDataDisplayMode) {

    }

    @Override
    public void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode wsiMapRasterLayerTimeDisplayMode) {

    }

    /**
     * Empties the holder, which removes whatever callout or detail view was added to it.
     */
    @Override
    public void onDismissGeoCalloutView(View view, Object o) {
        if (calloutHolder != null) {
            calloutHolder.removeAllViews();
        }
    }

    /**
     * A null or empty info list gives no callout. The list is stored so that detailsUpdated can
     * rebuild the view from it later.
     */
    @Override
    public View onOpenGeoCalloutView(WSIMapView wsiMapView, WSIMapCalloutInfoList wsiMapCalloutInfoList, Object o) {
        if (wsiMapCalloutInfoList == null || wsiMapCalloutInfoList.isEmpty()) {
            Log.e(TAG, "No callout info");
            return null;
        }

        if (calloutHolder != null) {
            this.wsiMapCalloutInfoList = wsiMapCalloutInfoList;

            // Cancelling the previous provider keeps an older fetch from calling detailsUpdated
            // for a callout that has been replaced.
            if (detailProvider != null) {
                detailProvider.cancel();
            }

            detailProvider = new WSIMapCalloutDetailProvider();
            detailProvider.fetchDetailsFor(wsiMapCalloutInfoList, this);

            // The device's current default zone is captured once and reused by detailsUpdated so
            // both views format times alike.
            timeZone = TimeZone.getDefault();
            calloutView = new WSIMapGeoCalloutView(mMapView, wsiMapCalloutInfoList, timeZone);

            if (calloutView.getChildCount() != 0) {
                if (calloutHolder != null) {
                    calloutHolder.addView(calloutView);
                    calloutView = null;
                }
                // calloutView was nulled just above, so null goes back to the map and the view is
                // shown only through calloutHolder.
                return calloutView;
            }
        }
        return null;
    }

    /**
     * Rebuilds the callout from the stored list and zone once details arrive. The swap is posted
     * to the holder's queue; any exception is printed and the old view stays.
     */
    @Override
    public void detailsUpdated() {
        try {
            final WSIMapGeoCalloutView detailCalloutView;
            detailCalloutView = new WSIMapGeoCalloutView(mMapView, wsiMapCalloutInfoList, timeZone);
            if (detailCalloutView.getChildCount() != 0) {
                if (calloutHolder != null) {
                    calloutView = detailCalloutView;
                    calloutHolder.post(new Runnable() {
                        public void run() {
                            // The view may be destroyed before this runs.
                            if (calloutHolder == null) {
                                return;
                            }
                            calloutHolder.removeAllViews();
                            calloutHolder.addView(detailCalloutView);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Currently only picks a default raster layer when none is active.
     */
    private void syncUI() {
        setDefaultRasterLayer();
    }

    /**
     * Leaves an already active raster layer alone.
     */
    private void setDefaultRasterLayer() {

        // Index 4 needs at least five available layers. With fewer, rasterLayer stays null and
        // null is passed on.
        if (mMapView.isReady()) {
            WSIMap wsiMap = mMapView.getWSIMap();
            WSIMapRasterLayer rasterLayer = wsiMap.getActiveRasterLayer();
            if (rasterLayer == null) {
                List<WSIMapRasterLayer> rasterLayers = wsiMap.getAvailableRasterLayers();
                if (rasterLayers.size() > 4) {
                    rasterLayer = rasterLayers.get(4);
                }
                LayerUtil.setActiveRasterLayer(getContext(), mMapView, rasterLayer);
            }
        }
    }

    /**
     * Public so callers can reapply the radar layer and traffic overlays; the layer is set before
     * the overlays.
     */
    public void changeLayerAndOverlay() {
        setActiveLayers();
        setActiveOverlays();
    }

    private void setActiveLayers() {
        // Looks the layer up by name a second time only to log it.
        LayerUtil.setActiveRasterLayer(getContext(), mMapView, LayerUtil.findRasterLayer(mMapView, "RadarSmooth"));
        Log.d(TAG, "changeLayerAndOverlay: drawing layer: " + LayerUtil.findRasterLayer(mMapView, "RadarSmooth"));
    }

    private void setActiveOverlays() {
        // Two named overlays are activated one after the other, on top of any turned on by
        // setConfiguredOverlays.
        LayerUtil.setActiveOverlayByName(getContext(), mMapView, "TrafficFlows");
        LayerUtil.setActiveOverlayByName(getContext(), mMapView, "TrafficIncidents");
    }

}
