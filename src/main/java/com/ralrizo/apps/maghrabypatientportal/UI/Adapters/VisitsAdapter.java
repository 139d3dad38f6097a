/*
 * Declares a VisitsAdapter class with no members and no supertype.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

public class VisitsAdapter {}
