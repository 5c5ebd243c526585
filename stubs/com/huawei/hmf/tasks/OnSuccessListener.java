// Stand-in for the Huawei task library's success listener: called with a finished task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
