/*
 * Stand-in for Fast Android Networking's request priority (see AndroidNetworking in stubs/).
 * Requests here run one at a time in the order they are made, so a priority changes nothing.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
