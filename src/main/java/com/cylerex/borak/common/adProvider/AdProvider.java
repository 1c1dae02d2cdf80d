/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.cylerex.borak.common.adProvider;

public class AdProvider {
}
