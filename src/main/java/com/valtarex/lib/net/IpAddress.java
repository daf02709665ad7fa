package com.valtarex.lib.net;

/** An IP address of a network unit. */
public class IpAddress {
}
