package com.microblink.recognizers.photomath;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.microblink.hardware.DeviceManager;
import com.microblink.recognition.FeatureNotSupportedException;
import com.microblink.recognition.NativeLibrary;
import com.microblink.recognition.NativeRecognizerWrapper;
import com.microblink.recognition.ResourceManager;
import com.microblink.results.photomath.PhotoMathResult;
import com.microblink.results.photomath.PhotoMathSolverNode;
import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.util.Log;
import com.microblink.view.NotSupportedReason;

/**
 * Class used for solving math problems. It also can be used to parse strings.
 */
public class PhotoMathSolver {

	/**
	 * Expression type
	 */
	public enum ExpressionType {
		/**
		 * Expression in infix notation.
		 */
		INFIX,
		/**
		 * Expression in prefix notation.
		 */
		PREFIX
	}

	private long mNativeContext = 0;

	/**
	 * Create a new instance of PhotoMathSolver with given settings.
	 */
	public PhotoMathSolver(@NonNull Context context, @NonNull PhotoMathRecognizerSettings settings) throws FeatureNotSupportedException {
		// Checked before loading the native library, which cannot run on an unsupported processor.
		if (!DeviceManager.isProcessorArchitectureSupported())
			throw new FeatureNotSupportedException(NotSupportedReason.UNSUPPORTED_PROCESSOR_ARCHITECTURE);

		//Ensure native library has been loaded
		NativeLibrary.ensureNativeLibraryLoaded();

		Log.d(this, "Loading all resources");
		// Resources are loaded before nativeInit, which builds the solver from them.
		ResourceManager.INSTANCE.loadAllResources(context);
		Log.d(this, "Calling native init");
		mNativeContext = nativeInit(settings.getNativeContext());
		// A failed init does not throw; the context stays 0 and later solving and conversion calls
		// throw instead.
		if (mNativeContext == 0) {
			Log.e(this, "Failed to initialize native recognizer");
		}
	}

	/**
	 * @return true if native library has been successfully loaded, false otherwise
	 */
	public static boolean isNativeLibraryLoaded() {
		return NativeLibrary.isNativeLibraryLoaded();
	}

	/**
	 * @return the error that is thrown when loading native library (if one occurred)
	 */
	public static Error getNativeLibraryLoadError() {
		return NativeLibrary.getNativeLibraryLoadError();
	}

	/**
	 * Releases native resources.
	 */
	public void dispose() {
		// Also runs from finalize; zeroing the context makes repeat calls harmless, and later
		// solving and conversion calls throw as for a failed init.
		if (mNativeContext != 0) {
			nativeTerm(mNativeContext);
			mNativeContext = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		dispose();
		super.finalize();
	}

	/**
	 * Solve expression described in provided prefix notation.
	 * @param string String containing prefix notation of expression to be solved.
	 * @return Solved equation.
	 */
    public @Nullable PhotoMathResult solveExpression(@NonNull String string) {
        //Ensure native library has been loaded
        NativeLibrary.ensureNativeLibraryLoaded();
        if (mNativeContext == 0) {
            throw new RuntimeException("Solver is not initialized and cannot be used!");
        }
        return nativeSolveExpression(mNativeContext, string);
    }

	/**
	 * Solve expression of the given type asynchronously.
	 * It uses recognizer thread to solve expression.
	 * @param expression Expression to be solved.
	 * @param expressionType Provided expression type.
	 * @param listener Callback to be called when expression is solved.
	 */
	public void solveExpressionAsync(final String expression, final ExpressionType expressionType, final OnSolvingDoneListener listener) {
		// Created on the calling thread, so the listener runs on that thread's Looper; the calling
		// thread must have one.
		final Handler handler = new Handler();
		NativeRecognizerWrapper.INSTANCE.runOnProcessingThread(new Runnable() {
			@Override
			public void run() {
				String prefixExpression;
				if (expressionType == ExpressionType.PREFIX) {
					prefixExpression = expression;
				} else {
					// Infix input is converted to prefix first, because the native solver only
					// takes prefix.
					prefixExpression = convertInfixToPrefix(expression);
				}
				final PhotoMathResult equation;
				// A failed conversion or empty input skips solving and reports a null result.
				if (prefixExpression != null && !prefixExpression.isEmpty()) {
					equation = solveExpression(prefixExpression);
				} else {
					equation = null;
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Called for both success and failure, with null meaning no result.
						listener.onSolvingDone(equation);
					}
				});
			}
		});
	}

	/**
	 * Parse string.
	 * @param expr String expression which should be parsed.
	 * @return Parsed solver node.
	 */
    public @Nullable PhotoMathSolverNode parseString(@NonNull String expr) {
        // Unlike the other calls, this does not check for a zero context or a loaded library.
        return fromString(mNativeContext, expr);
    }

	/**
	 * Convert infix notation to prefix notation.
	 * @param expr String which should be parsed.
	 * @return prefix expression in case of parsing success, null otherwise.
	 */
    public @Nullable String convertInfixToPrefix(@NonNull String expr) {
        //Ensure native library has been loaded
        NativeLibrary.ensureNativeLibraryLoaded();
        if (mNativeContext == 0) {
            throw new RuntimeException("Solver is not initialized and cannot be used!");
        }
        // The conversion itself does not use the native context; the check only rejects an
        // uninitialised solver.
        return nativeConvertInfixToPrefix(expr);
    }

	/**
	 * Deserialize solver result from string.
	 * @param string Serialized solver result.
	 * @return Solver result in case of parsing success, null otherwise.
	 */
    public @Nullable PhotoMathSolverResult deserializeSolverResult(@NonNull String string) {
        //Ensure native library has been loaded
        NativeLibrary.ensureNativeLibraryLoaded();
        if (mNativeContext == 0) {
            throw new RuntimeException("Solver is not initialized and cannot be used!");
        }
        return nativeDeserializeSolverResult(string);
    }

	/**
	 * Receives the result of solveExpressionAsync on the thread that started the call.
	 */
	public interface OnSolvingDoneListener {
		/**
		 * Called when expression is solved, result can be null.
		 */
		void onSolvingDone(PhotoMathResult result);
	}

	private static native long nativeInit(long nativeSettingsContext);
	private static native void nativeTerm(long nativeContext);

	private static native PhotoMathResult nativeSolveExpression(long nativeContext, String expression);

	private static native PhotoMathSolverNode fromString(long nativeContext, String expr);
	private static native String nativeConvertInfixToPrefix(String expr);
    private static native PhotoMathSolverResult nativeDeserializeSolverResult(String expr);
}
