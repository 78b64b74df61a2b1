/*
 * Subclasses the AndroidX FileProvider without adding behavior of its own.
 */
package cn.com.daltator.moonreport.provider;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
