package com.facebook;

/** Stand-in for the Facebook SDK's GraphResponse: the (empty) answer of a stand-in request. */
public class GraphResponse {
}
