/*
 * Wraps one mutable Int; every holder of the object sees updates.
 */
package com.melsatix.alokiddymath.unitdetails.model

class Point(var point: Int)
