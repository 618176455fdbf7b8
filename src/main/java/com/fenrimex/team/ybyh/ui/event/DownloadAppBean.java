/*
 * Declares an empty class in the event package, holding no data.
 */
package com.fenrimex.team.ybyh.ui.event;

public class DownloadAppBean {
}
