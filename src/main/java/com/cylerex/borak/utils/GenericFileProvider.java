package com.cylerex.borak.utils;

import androidx.core.content.FileProvider;

/**
 * Empty subclass of FileProvider.
 */
public class GenericFileProvider extends FileProvider {

}
