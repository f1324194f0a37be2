/*
 * Callback that hands back a list of Cluster objects together with an integer limit.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.map.data.Cluster;

import java.util.List;

public interface ClusterCallback {
    void onClustersReady(List<Cluster> item, int limit);
}
