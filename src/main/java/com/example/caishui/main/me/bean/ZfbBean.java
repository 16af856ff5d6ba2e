/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.example.caishui.main.me.bean;

public class ZfbBean {}
