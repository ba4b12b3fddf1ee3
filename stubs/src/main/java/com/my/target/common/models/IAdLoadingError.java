// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common.models;

public interface IAdLoadingError {
    int getCode();
    String getMessage();
}
