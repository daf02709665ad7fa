/*
 * Declares an empty interface, so implementing it adds no constants or methods.
 */
package com.valtarex.avworks.services;

public interface CommonDatabasePropertyKeys
{
}
