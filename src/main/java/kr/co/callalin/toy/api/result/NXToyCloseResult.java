package kr.co.callalin.toy.api.result;

/** A screen was closed. */
public class NXToyCloseResult extends NXToyResult {
}
