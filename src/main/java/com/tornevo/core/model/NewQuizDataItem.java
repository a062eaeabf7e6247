package com.tornevo.core.model;

/** A quiz test series; the screens hand it on without reading it. */
public class NewQuizDataItem {
}
