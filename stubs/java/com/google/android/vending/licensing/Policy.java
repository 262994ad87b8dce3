// Stand-in for the Google Play Licensing library (LVL): the policy response code the checker gives.
package com.google.android.vending.licensing;

public interface Policy {
    int NOT_LICENSED = 0x0231;
}
