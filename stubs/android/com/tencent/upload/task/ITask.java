// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): ITask and the states an upload task reports.
package com.tencent.upload.task;

public interface ITask {
    enum TaskState { WAITING, SENDING, PAUSE, CANCEL, SUCCEED, FAILED }
}
