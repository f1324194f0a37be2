// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): Const.FileType, the kinds of upload the app uses.
package com.tencent.upload;

public final class Const {
    public enum FileType { File, Photo, Video }
}
