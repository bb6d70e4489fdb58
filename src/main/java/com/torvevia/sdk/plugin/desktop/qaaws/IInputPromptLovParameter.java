/*
 * Named entry holding a set of input Lov parameters; both getters may throw SDKException.
 */
package com.torvevia.sdk.plugin.desktop.qaaws;

import com.dranetor.sdk.exception.SDKException;

public interface IInputPromptLovParameter {
    public String getName() throws SDKException;

    public IInputLovParameters getInputLovParameters() throws SDKException;
}
