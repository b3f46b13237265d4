/*
 * Contract through which MainActivity reports location results and triggers address refreshes.
 */
package com.zaldanor.riset.HUAWEI;

public interface ChangeAddress {
    void changeAddress(boolean success);
    void addressF5();

    MainActivity getMain();
}
