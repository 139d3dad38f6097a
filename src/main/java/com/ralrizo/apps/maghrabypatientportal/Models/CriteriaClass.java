package com.ralrizo.apps.maghrabypatientportal.Models;

/**
 * Element type of an unused list in SessionManager; it has no members.
 */
public class CriteriaClass {
}
