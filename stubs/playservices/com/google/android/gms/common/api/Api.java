// Stand-in for Api of com.google.android.gms:play-services-base: only names the API a client is built
// for (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
