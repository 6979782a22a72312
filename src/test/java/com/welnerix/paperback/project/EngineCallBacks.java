package com.welnerix.paperback.project;

import com.welnerix.paperback.CallbacksFactory;

// The optional callbacks class of an app, as CallbacksFactory loads it by name.
public class EngineCallBacks extends CallbacksFactory
  {
  }
