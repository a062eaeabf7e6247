package com.tornevo.core.model;

/** A video quality; the player only declares one. */
public class QualityModel {
}
