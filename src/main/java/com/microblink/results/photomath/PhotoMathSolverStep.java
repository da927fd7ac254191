package com.microblink.results.photomath;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.photomath.PhotoMathFeature;
import com.microblink.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Describes a single step in PhotoMath's solving engine. Step refers to some specific transformation on
 * mathematical expression.
 * <p>
 * {@link #getType()} method describes the transformation in this step. For each step, there are
 * nodes that participate it. Reference to main nodes is obtained through {@link #getLeft()} and
 * {@link #getRight()} accessors. Former accessor returns the subject of the transformation, whereas the latter one
 * returns the target. If, for example, the type of a step is {@link PhotoMathSolverStepType#PHOTOMATH_SOLVER_MUL_STEP}
 * then the transformation subject is the node that is being multiplied and the target is the result of such multiplication.
 * When accessing left and right nodes, it is important to note that both left and right node refer to instances
 * of nodes with the same properties or the same expression. This is quite useful for creating animations and other step
 * representation graphics.
 * <p>
 * As having left and right model roots is useful for step representation graphics, it is also useful to know which
 * part of the node has changed. Such information is available via {@link #getLeftChanges()} and {@link #getRightChanges()}
 * methods. <i>Left change</i> and <i>Right change</i> represent a set of nodes in the relevant left and right roots which
 * have changed. Once again, if for example the type of a step is {@link PhotoMathSolverStepType#PHOTOMATH_SOLVER_MUL_STEP}
 * then in the left change very likely will be the node describing multiplicand and left mutant node the factor. After such step,
 * the step result will be the product of factor and multiplicand stored in the right mutant node.
 */
public class PhotoMathSolverStep implements Parcelable {
    /**
     * See {@link Creator}.
     */
    public static final Creator<PhotoMathSolverStep> CREATOR = new Creator<PhotoMathSolverStep>() {
        @Override
        public PhotoMathSolverStep createFromParcel(Parcel source) {
            return new PhotoMathSolverStep(source);
        }

        @Override
        public PhotoMathSolverStep[] newArray(int size) {
            return new PhotoMathSolverStep[size];
        }
    };

    // Transformation type
    private PhotoMathSolverStepType type;

    // Node in the left root reached by leftPath
    private PhotoMathSolverNode leftMutant;
    // Node in the right root reached by rightPath
    private PhotoMathSolverNode rightMutant;

    // Indices into the solver result's nodes
    private int leftIndex;
    private int rightIndex;

    private int[] leftPath;
    private int[] rightPath;

    private Set<PhotoMathSolverNode> leftChanges;
    private Set<PhotoMathSolverNode> rightChanges;

    private PhotoMathSolverResult solverResult;

    private int[][] leftChangePaths;
    private int[][] rightChangePaths;

    private PhotoMathSolverNode[] args;
    private PhotoMathFeature[] features;

    public PhotoMathSolverStep(PhotoMathSolverStepType type, PhotoMathSolverNode[] args,
                               int leftIndex, int rightIndex, int[] leftPath, int[] rightPath,
                               int[][] leftChangePaths, int[][] rightChangePaths, PhotoMathFeature[] features) {
        // Stores arrays by reference, without copying. Left, right, mutants and change sets stay
        // unresolved until setSolverResult is called.
        this.type = type;
        this.args = args;
        this.features = features;
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        this.leftChangePaths = leftChangePaths;
        this.rightChangePaths = rightChangePaths;
    }

    /**
     * Must be called before getLeft, getRight, the mutant getters or the change getters. Until
     * then, solverResult is null and getLeft/getRight throw. Calling it again rebuilds every
     * derived node from the new result.
     */
    public void setSolverResult(PhotoMathSolverResult pmsr) {
        this.solverResult = pmsr;

        this.computeChanges();
    }

    // Follows the child indices in path starting from root; an empty path yields the root itself
    private PhotoMathSolverNode resolveNode(PhotoMathSolverNode root, int[] path) {
        // A null or empty path returns root unchanged. For example, path {1, 0} returns root's
        // child 1, then that node's child 0.
        PhotoMathSolverNode p = root;
        if (p == null) {
            Log.d(this, "No root, no node.");
            return null;
        }
        // No bounds check is made. An index outside getChildren() throws
        // ArrayIndexOutOfBoundsException.
        if (path != null && path.length != 0) {
            for (int i = 0; i < path.length; i++) {
                p = p.getChildren()[path[i]];
            }
        }
        return p;
    }

    private void computeChanges() {
        // Fresh sets each time, so a second setSolverResult does not mix nodes from two results.
        this.leftChanges = new HashSet<PhotoMathSolverNode>();
        this.rightChanges = new HashSet<PhotoMathSolverNode>();
        PhotoMathSolverNode left = this.getLeft();
        if (leftChangePaths != null) {
            for (int i = 0; i < leftChangePaths.length; i++) {
                // Paths that reach the same node collapse into one set entry. A null or empty path
                // adds the left root itself. If the root is null, null is added.
                this.leftChanges.add(this.resolveNode(left, leftChangePaths[i]));
            }
        }
        PhotoMathSolverNode right = this.getRight();
        if (rightChangePaths != null) {
            for (int i = 0; i < rightChangePaths.length; i++) {
                this.rightChanges.add(this.resolveNode(right, rightChangePaths[i]));
            }
        }
        // Mutants are resolved after the change sets. Both rely only on left/right, so the order
        // between them does not matter.
        this.leftMutant = this.resolveNode(left, leftPath);
        this.rightMutant = this.resolveNode(right, rightPath);
    }

    /**
     * Gets transformation type
     *
     * @return transformation type
     */
    public PhotoMathSolverStepType getType() {
        return type;
    }

    /**
     * Gets the subject of the transformation type
     *
     * @return subject of the transformation type
     */
    public PhotoMathSolverNode getLeft() {
        // leftIndex must be a valid index into the result's node array, or this throws.
        return this.solverResult.getNodes()[leftIndex];
    }

    /**
     * Null until setSolverResult has run.
     */
    public PhotoMathSolverNode getLeftMutant() {
        return this.leftMutant;
    }

    /**
     * Null until setSolverResult has run; otherwise the set may be empty.
     */
    public Set<PhotoMathSolverNode> getLeftChanges() {
        return this.leftChanges;
    }

    /**
     * Gets the result of the transformation
     *
     * @return result of the transformation
     */
    public PhotoMathSolverNode getRight() {
        // rightIndex must be a valid index into the result's node array, or this throws.
        return this.solverResult.getNodes()[rightIndex];
    }

    public PhotoMathSolverNode getRightMutant() {
        return this.rightMutant;
    }

    public Set<PhotoMathSolverNode> getRightChanges() {
        return this.rightChanges;
    }

    /**
     * Returns the internal array, so changes made by the caller affect this step.
     */
    public PhotoMathSolverNode[] getArgs() {
        return args;
    }

    /**
     * Gets step features
     *
     * @return step features
     */
    public PhotoMathFeature[] getFeatures() {
        return features;
    }

    /**
     * Gets parcelable description. Returns {@code 0}.
     *
     * @return parcelable description. Returns {@code 0}.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes <code>PhotoMathSolverStep</code> to a {@link Parcel}.
     *
     * @param dest parcel where to write self
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its ordinal. Reordering or inserting constants in
        // PhotoMathSolverStepType breaks parcels written with the old order.
        dest.writeInt(type.ordinal());
        dest.writeInt(leftIndex);
        dest.writeInt(rightIndex);
        // Each array is preceded by its own length, and 0 stands for both null and empty. The
        // reader turns 0 back into null, so an empty path comes back null. Both resolve to the
        // root.
        if (leftPath == null || leftPath.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(leftPath.length);
            dest.writeIntArray(leftPath);
        }
        if (rightPath == null || rightPath.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(rightPath.length);
            dest.writeIntArray(rightPath);
        }
        // The outer count is written even when entries are null. Each null or empty entry is
        // written as a single 0, so the reader keeps the same slot count.
        if (leftChangePaths == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(leftChangePaths.length);
            for (int i = 0; i < leftChangePaths.length; i++) {
                if (leftChangePaths[i] == null || leftChangePaths[i].length == 0) {
                    dest.writeInt(0);
                } else {
                    dest.writeInt(leftChangePaths[i].length);
                    dest.writeIntArray(leftChangePaths[i]);
                }
            }
        }
        if (rightChangePaths == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(rightChangePaths.length);
            for (int i = 0; i < rightChangePaths.length; i++) {
                if (rightChangePaths[i] == null || rightChangePaths[i].length == 0) {
                    dest.writeInt(0);
                } else {
                    dest.writeInt(rightChangePaths[i].length);
                    dest.writeIntArray(rightChangePaths[i]);
                }
            }
        }
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        if (args == null || args.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(args.length);
            dest.writeTypedArray(args, flags);
        }
        if (features == null || features.length == 0) {
            dest.writeInt(0);
        } else {
            dest.writeInt(features.length);
            for (int i = 0; i < features.length; ++i) {
                // Features are written as ordinals, so PhotoMathFeature order is part of the
                // parcel format too.
                dest.writeInt(features[i].ordinal());
            }
        }
    }

    /**
     * Constructor for this class, required by Android to support stateful parcelable.
     *
     * @param source input parcel
     */
    private PhotoMathSolverStep(Parcel source) {
        // A stored ordinal outside the current enum throws ArrayIndexOutOfBoundsException.
        this.type = PhotoMathSolverStepType.values()[source.readInt()];
        this.leftIndex = source.readInt();
        this.rightIndex = source.readInt();
        // Only a positive length allocates. Zero leaves the field null, so the null/empty
        // distinction from the writer is lost.
        int length = source.readInt();
        if (length > 0) {
            leftPath = new int[length];
            source.readIntArray(leftPath);
        }
        length = source.readInt();
        if (length > 0) {
            rightPath = new int[length];
            source.readIntArray(rightPath);
        }
        length = source.readInt();
        if (length > 0) {
            leftChangePaths = new int[length][];
            for (int i = 0; i < leftChangePaths.length; i++) {
                int arrayLength = source.readInt();
                // Zero-length entries stay null in the outer array, matching the single 0 written
                // for them.
                if (arrayLength > 0) {
                    leftChangePaths[i] = new int[arrayLength];
                    source.readIntArray(leftChangePaths[i]);
                }
            }
        }
        length = source.readInt();
        if (length > 0) {
            rightChangePaths = new int[length][];
            for (int i = 0; i < rightChangePaths.length; i++) {
                int arrayLength = source.readInt();
                if (arrayLength > 0) {
                    rightChangePaths[i] = new int[arrayLength];
                    source.readIntArray(rightChangePaths[i]);
                }
            }
        }
        // solverResult is not parceled. After unparceling, setSolverResult must be called again
        // before the nodes can be read.
        length = source.readInt();
        if (length > 0) {
            this.args = new PhotoMathSolverNode[length];
            source.readTypedArray(args, PhotoMathSolverNode.CREATOR);
        }
        length = source.readInt();
        if (length > 0) {
            this.features = new PhotoMathFeature[length];
            for (int i = 0; i < features.length; ++i) {
                this.features[i] = PhotoMathFeature.values()[source.readInt()];
            }
        }
    }

    /**
     * Checks whether this step has associated work in progress.
     *
     * @return true if this step has work in progress, false otherwise
     */
    public boolean hasWorkInProgress() {
        // Returns true as soon as any listed feature is present. A null or empty feature array
        // gives false.
        if (this.features != null) {
            for (PhotoMathFeature f : this.features) {
                switch (f) {
                    case PHOTOMATH_FEATURE_EQ2:
                    case PHOTOMATH_FEATURE_VERTICAL:
                    case PHOTOMATH_FEATURE_SYSTEM_OF_EQUATIONS:
                    case PHOTOMATH_FEATURE_INEQUALITIES:
                    case PHOTOMATH_FEATURE_SYSTEM_OF_INEQUALITIES:
                    case PHOTOMATH_FEATURE_ABS_EQUATIONS:
                    case PHOTOMATH_FEATURE_ABS_INEQUALITIES:
                    case PHOTOMATH_FEATURE_POLYNOMIAL_ALGEBRA:
                        return true;
                    default:
                }
            }
        }
        return false;
    }

    /**
     * Checks whether this step is unsupported.
     *
     * @return true if this step is unsupported, false otherwise
     */
    public boolean isUnsupported() {
        boolean unsupported;
        switch (this.type) {
            case PHOTOMATH_SOLVER_NOT_SUPPORTED_STEP:
            case PHOTOMATH_SOLVER_NO_STEPS_AVAILABLE_STEP:
                unsupported = true;
                break;
            default:
                unsupported = false;
                break;
        }
        return unsupported;
    }

    /**
     * Checks whether this step is an error (like division by zero).
     *
     * @return true if this step is an error, false otherwise
     */
    public boolean isError() {
        boolean error;
        switch (this.type) {
            case PHOTOMATH_SOLVER_ERROR_DIV_BY_ZERO_STEP:
            case PHOTOMATH_SOLVER_ERROR_ZERO_POW_STEP:
                error = true;
                break;
            default:
                error = false;
                break;
        }
        return error;
    }

    /**
     * Checks whether this step is an "external step".
     *
     * @return true if step is an external solver call, false otherwise
     */
    public boolean isExternal() {
        boolean external;
        switch (this.type) {
            case PHOTOMATH_SOLVER_EX_DERIVE_STEP:
            case PHOTOMATH_SOLVER_EX_FACTOR_STEP:
            case PHOTOMATH_SOLVER_EX_INTEGRATE_STEP:
            case PHOTOMATH_SOLVER_EX_SOLVE_EQUATION_STEP:
            case PHOTOMATH_SOLVER_EX_SOLVE_INEQUALITY_STEP:
            case PHOTOMATH_SOLVER_EX_SOLVE_SYSTEM_OF_EQUATIONS_STEP:
            case PHOTOMATH_SOLVER_EX_SOLVE_SYSTEM_OF_INEQUALITIES_STEP:
                external = true;
                break;
            default:
                external = false;
                break;
        }
        return external;
    }

    /**
     * Checks whether this step is a regular step.
     *
     * @return true if step is a regular step, false otherwise
     */
    public boolean isRegular() {
        // External steps still count as regular. Only the unsupported and error types are
        // excluded.
        return !(this.isUnsupported() || this.isError());
    }
}
