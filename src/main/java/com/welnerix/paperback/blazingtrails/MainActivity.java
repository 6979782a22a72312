/*
 * Wallpaper service class that LauncherActivity names; it inherits everything unchanged.
 */
package com.welnerix.paperback.blazingtrails;

import com.welnerix.paperback.PaperbackService;

public class MainActivity extends PaperbackService
  {
  }
