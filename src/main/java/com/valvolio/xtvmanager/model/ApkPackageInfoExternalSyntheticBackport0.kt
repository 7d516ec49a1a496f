/*
 * Declares an empty class with no members, state or behavior.
 */
package com.valvolio.xtvmanager.model

class `ApkPackageInfo$$ExternalSyntheticBackport0`
