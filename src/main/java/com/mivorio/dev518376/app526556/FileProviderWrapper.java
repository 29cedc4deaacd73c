/*
 * Exposes the support library's FileProvider under this app's own class name.
 */
package com.mivorio.dev518376.app526556;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{

	
}
