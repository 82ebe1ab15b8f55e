// Stand-in for the .NET MAUI host's application class: a plain android.app.Application.
package crc6488302ad6e9e4df1a;

public class MauiApplication
	extends android.app.Application
{
}
