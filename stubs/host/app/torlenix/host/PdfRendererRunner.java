/*
 * Stand-in for the Android device that hosts the app, its part that loads classes: Robolectric's
 * runner with the PDF renderer stand-in (com.sun.pdfview) loaded in its sandbox. Code that calls
 * PdfUtils under Robolectric runs with it; the Launcher and PdfUtilsTest do.
 */
package app.torlenix.host;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric leaves every com.sun.* class to the JVM's class loader, outside the sandbox where
 * PdfUtils and the Android classes live; the PDF renderer stand-in has to be inside it too, or its
 * Bitmap is not PdfUtils' Bitmap. This runner loads com.sun.pdfview in the sandbox.
 */
public class PdfRendererRunner extends RobolectricTestRunner {

	private static final String RENDERER = "com.sun.pdfview.";

	public PdfRendererRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration base = super.createClassLoaderConfig(method);
		List<String> packages = new ArrayList<>(ReflectionHelpers.getField(base, "instrumentedPackages"));
		packages.add(RENDERER);
		return new InstrumentationConfiguration(ReflectionHelpers.getField(base, "classNameTranslations"),
				ReflectionHelpers.getField(base, "interceptedMethods"), packages,
				ReflectionHelpers.getField(base, "instrumentedClasses"),
				ReflectionHelpers.getField(base, "classesToNotAcquire"),
				ReflectionHelpers.getField(base, "packagesToNotAcquire"),
				ReflectionHelpers.getField(base, "classesToNotInstrument"),
				ReflectionHelpers.getField(base, "packagesToNotInstrument"),
				ReflectionHelpers.getField(base, "classesToNotInstrumentRegex")) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith(RENDERER) || super.shouldAcquire(name);
			}
		};
	}
}
