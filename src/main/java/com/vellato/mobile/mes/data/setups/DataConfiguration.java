/*
 * Declares an empty public class with no fields or methods.
 */
package com.vellato.mobile.mes.data.setups;

public class DataConfiguration {

}
