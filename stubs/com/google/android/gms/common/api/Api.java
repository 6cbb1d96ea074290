// Stand-in for Play games services' Api.
package com.google.android.gms.common.api;

public final class Api<O> {
}
