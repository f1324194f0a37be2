/*
 * Carries a list of points, each an id, a latitude and longitude pair and an int num, readable
 * only through getters.
 */
package com.beltazo.tourvids.requestBean.map;

import com.beltazo.tourvids.requestBean.Request;

import java.util.List;

public class MarkListRequest extends Request {

    private List<infoList> infoList;

    public List<infoList> getInfoList() {
        return infoList;
    }

    /**
     * Like the other nested entries, a non-static inner class bound to an enclosing request.
     */
    public class infoList {
        private int id;
        private double latitude;
        private double longitude;
        private int num;

        public int getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getNum() {
            return num;
        }
    }
}
