/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralberix.android.impl;

public final class EmptyTypeB { }
