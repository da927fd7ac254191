/*
 * Represents one node of a solver expression tree, holding a type, a value string, a solution
 * string and child nodes. Each child points back to its parent through root. Both constructors set
 * that link with assignChildRoots, and it is never written to a parcel, so unparcelling rebuilds
 * it from the children array. A top node keeps a null root.
 */
package com.microblink.results.photomath;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoMathSolverNode implements Parcelable {

    private PhotoMathSolverNodeType type;
    /**
     * Parent node, set by the parent's assignChildRoots rather than by this node's own
     * constructors; null when no node lists this one as a child.
     */
    private PhotoMathSolverNode root;
    private PhotoMathSolverNode[] children;
    private String mValue;
    private String solutionString;

    public PhotoMathSolverNode(PhotoMathSolverNodeType type, PhotoMathSolverNode[] children, String value, String solutionString) {
        this.type = type;
        this.children = children;
        this.mValue = value;
        this.solutionString = solutionString;

        assignChildRoots();
    }

    /**
     * Must run after children is assigned; a node listed under two parents keeps the root of
     * whichever parent was built last.
     */
    private void assignChildRoots() {
        if (children != null) {
            PhotoMathSolverNode[] nodes = children;
            int length = nodes.length;

            for (int i = 0; i < length; ++i) {
                PhotoMathSolverNode child = nodes[i];
                child.root = this;
            }
        }
    }

    public PhotoMathSolverNodeType getType() {
        return type;
    }

    public PhotoMathSolverNode getRoot() {
        return root;
    }

    public PhotoMathSolverNode[] getChildren() {
        return children;
    }

    public String getValue() {
        return mValue;
    }

    public String getSolutionString() {
        return solutionString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The type is stored as its enum ordinal, so reordering the PhotoMathSolverNodeType
        // constants would change what stored parcels mean.
        parcel.writeInt(type.ordinal());
        parcel.writeString(mValue);
        parcel.writeString(solutionString);
        if (children != null && children.length > 0) {
            // The count precedes the typed array so the reader can allocate an array of that size
            // before readTypedArray fills it. A null or empty children array is written as count 0
            // and read back as null.
            parcel.writeInt(children.length);
            parcel.writeTypedArray(children, i);
        } else {
            parcel.writeInt(0);
        }
    }

    private PhotoMathSolverNode(Parcel source) {
        type = PhotoMathSolverNodeType.values()[source.readInt()];
        mValue = source.readString();
        solutionString = source.readString();
        int childrenCount = source.readInt();
        if (childrenCount > 0) {
            children = new PhotoMathSolverNode[childrenCount];
            source.readTypedArray(children, CREATOR);
        } else {
            children = null;
        }
        assignChildRoots();
    }

    public static final Parcelable.Creator<PhotoMathSolverNode> CREATOR = new Parcelable.Creator<PhotoMathSolverNode>() {
        public PhotoMathSolverNode createFromParcel(Parcel source) {
            return new PhotoMathSolverNode(source);
        }

        public PhotoMathSolverNode[] newArray(int size) {
            return new PhotoMathSolverNode[size];
        }
    };
}
