/*
 * Plain enumeration of five service kinds, with no fields or behaviour.
 */
package sk.elneren.multimediaii.easytv.utils;

public enum ServiceType {
    HLS,
    NPVR,
    REMOTE,
    WIL,
    SETTINGS;
}
