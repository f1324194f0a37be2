/*
 * On each animation frame, moves a marker from its start point toward endPosition by the
 * animator's fraction and redraws the map. On the last frame it shows the target marker and
 * destroys the moving one. Two branches choose a path across the ±180° longitude line.
 */
package com.beltazo.tourvids.map.marker;

import android.animation.ValueAnimator;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * Marker移动并销毁动画
 */
final class MarkerMoveDestroyAnimator implements ValueAnimator.AnimatorUpdateListener {
    final ValueAnimator animator;
    final double startLongitude;
    final LatLng endPosition;
    final Marker marker;
    final double startLatitude;
    final double deltaLatitude;
    final double deltaLongitude;
    final AMap map;
    final Marker targetMarker;

    MarkerMoveDestroyAnimator(ValueAnimator animator, double startLongitude, LatLng endPosition, Marker marker, double startLatitude, double deltaLatitude, double deltaLongitude, AMap map, Marker targetMarker) {
        this.animator = animator;
        this.startLongitude = startLongitude;
        this.endPosition = endPosition;
        this.marker = marker;
        this.startLatitude = startLatitude;
        this.deltaLatitude = deltaLatitude;
        this.deltaLongitude = deltaLongitude;
        this.map = map;
        this.targetMarker = targetMarker;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Reads the fraction from the stored animator, not from the animation parameter.
        float fraction = animator.getAnimatedFraction();
        // For example, start -170 and end 170 give offset 10 + 10 = 20, so longitude runs from
        // -170 down to -190.
        if (startLongitude <= MarkerInfoManager.markerSize - 180 && endPosition.longitude > 0) {
            double offset = (180 + startLongitude) + (180 - endPosition.longitude);
            marker.setPosition(new LatLng(startLatitude + deltaLatitude * fraction,
                    startLongitude - offset * fraction));
        } else if (startLongitude > 0 && endPosition.longitude <= MarkerInfoManager.markerSize - 180) {
            // For example, start 170 and end -170 give offset 10 + 10 = 20, so longitude runs from
            // 170 up to 190.
            double offset = (180 - startLongitude) + (endPosition.longitude + 180);
            marker.setPosition(new LatLng(startLatitude + deltaLatitude * fraction,
                    startLongitude + offset * fraction));
        } else {
            marker.setPosition(new LatLng(startLatitude + deltaLatitude * fraction,
                    startLongitude + deltaLongitude * fraction));
        }
        map.invalidate();

        // The fraction is exactly 1 only on the final frame, so the swap happens once.
        if (fraction == 1) {
            targetMarker.setVisible(true);
            marker.destroy();
        }
    }
}
