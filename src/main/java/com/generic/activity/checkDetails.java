/*
 * Declares checkDetails, an empty class with no fields or methods.
 */
package com.generic.activity;

public class checkDetails {
}
