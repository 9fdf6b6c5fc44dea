package com.callalin.legoquestandcollectcbt;

/**
 * Empty holder; its permission constant lives in Manifest$permission.
 */
public final class Manifest {

}
