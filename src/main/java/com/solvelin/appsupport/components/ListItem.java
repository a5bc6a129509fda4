package com.solvelin.appsupport.components;

/**
 * The item type of a TabsView.
 */
public class ListItem {
}
