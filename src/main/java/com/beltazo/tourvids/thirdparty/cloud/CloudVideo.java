package com.beltazo.tourvids.thirdparty.cloud;

// a video as it stands on the cloud: the cloud-video model VideoServer
public class CloudVideo extends VideoServer {
}
