/*
 * Holds the solver's output: the node sequence, a default solving level and the steps for each
 * level, and links every step back to this result through setSolverResult. The public constructor
 * trims a trailing real-value step from each level and may record the last node as an alternative
 * solution. The parcel constructor reads that node and the already trimmed steps as written,
 * without trimming again. Query methods take a level, look up its steps in the map and scan them.
 */
package com.microblink.results.photomath;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PhotoMathSolverResult implements Parcelable {
    /**
     * Null unless some level ended in a real-value step; see the constructor.
     */
    private PhotoMathSolverNode alternativeSolutionNode;
    private PhotoMathSolverNode[] nodes;
    private PhotoMathSolverSolvingLevel defaultLevel;
    private Map<PhotoMathSolverSolvingLevel, PhotoMathSolverStep[]> stepsByLevel;

    public PhotoMathSolverResult(PhotoMathSolverNode[] nodes, PhotoMathSolverSolvingLevel defaultLevel, Map<PhotoMathSolverSolvingLevel, PhotoMathSolverStep[]> stepsByLevel) {
        this.alternativeSolutionNode = null;
        this.nodes = nodes;
        // Entries are changed through setValue, which replaces a value without altering the map's
        // structure, so the iteration stays valid. For steps [A, B, R] where R is a real-value
        // step and B is not an error, the alternative node becomes the last entry of nodes and the
        // level keeps [A, B]. If B is an error, the level still becomes [A, B], but this level
        // sets no alternative node.
        Iterator it = stepsByLevel.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry stepsByLevelEntry = (Map.Entry) it.next();
            PhotoMathSolverStep[] steps = (PhotoMathSolverStep[]) stepsByLevelEntry.getValue();
            PhotoMathSolverStep lastStep = steps[steps.length-1];
            if(lastStep.getType() == PhotoMathSolverStepType.PHOTOMATH_SOLVER_REAL_VALUE_STEP) {
                // The removed step is linked here because it leaves the array before the loop
                // below links the remaining steps.
                lastStep.setSolverResult(this);

                if(steps.length <= 1 || !steps[steps.length - 2].isError()) {
                    this.alternativeSolutionNode = nodes[nodes.length-1];
                }

                stepsByLevelEntry.setValue(Arrays.copyOf(steps, steps.length - 1));
            }
        }

        this.defaultLevel = defaultLevel;
        this.stepsByLevel = stepsByLevel;

        // Runs after trimming, so it links only the steps that remain in the map.
        Set<Map.Entry<PhotoMathSolverSolvingLevel,PhotoMathSolverStep[]>> hah = this.stepsByLevel.entrySet();
        for(Map.Entry<PhotoMathSolverSolvingLevel,PhotoMathSolverStep[]> entry: hah) {
            PhotoMathSolverStep[] someSteps = entry.getValue();
            if(someSteps != null) {
                for(int i = 0; i < someSteps.length; i++) {
                    someSteps[i].setSolverResult(this);
                }
            }
        }
    }

    public boolean hasAlternativeSolution() {
        return alternativeSolutionNode != null;
    }

    public PhotoMathSolverNode getAlternativeSolutionNode() {
        return alternativeSolutionNode;
    }

    public PhotoMathSolverNode[] getNodes() {
        return nodes;
    }

    public PhotoMathSolverSolvingLevel getDefaultLevel() {
        return defaultLevel;
    }

    public PhotoMathSolverStep[] getSteps(PhotoMathSolverSolvingLevel level) {
        return stepsByLevel.get(level);
    }

    public PhotoMathSolverNode getFinalResult() {
        // The last node is the final result; null when nodes is null or empty, and the parcel
        // constructor leaves nodes null for a zero count.
        return nodes != null && nodes.length > 0 ? nodes[nodes.length-1] : null;
    }

    public boolean isRegular(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);

        // True when every step of the level is regular, including when the level has no steps.
        for(int i = steps.length-1; i >= 0; --i) {
            if(!steps[i].isRegular()) {
                return false;
            }
        }

        return true;
    }

    public boolean hasUnsupported(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);

        // This method and hasWorkInProgress return true as soon as any step matches; scanning from
        // the end does not change the answer.
        for(int i = steps.length-1; i >= 0; --i) {
            if(steps[i].isUnsupported()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasWorkInProgress(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);

        for(int i = steps.length-1; i >= 0; --i) {
            if(steps[i].hasWorkInProgress()) {
                return true;
            }
        }

        return false;
    }

    public boolean hasNoStepsAvailable(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);
        // True only when the level holds exactly one step and that step is external.
        return steps.length == 1 && steps[0].isExternal();
    }

    public PhotoMathSolverNode getFirstStep(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);
        return steps != null && steps.length != 0 ? steps[0].getLeft() : null;
    }

    public PhotoMathSolverNode getFinalStep(PhotoMathSolverSolvingLevel iLevel) {
        PhotoMathSolverStep[] steps = this.getSteps(iLevel);
        if(steps != null && steps.length != 0) {
            // Skips trailing non-regular steps: for [S1, S2, X] with X not regular, the result is
            // S2's right node. Returns null when no step is regular.
            for(int i = steps.length-1; i >= 0; --i) {
                if(steps[i].isRegular()) {
                    return steps[i].getRight();
                }
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if(nodes == null || nodes.length == 0) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(nodes.length);
            parcel.writeTypedArray(nodes, i);
        }
        // The alternative node is written even when null, and the reader takes it back as stored
        // without recomputing it from the steps.
        parcel.writeParcelable(alternativeSolutionNode, i);
        parcel.writeInt(defaultLevel.ordinal());
        if(stepsByLevel == null)
        {
            parcel.writeInt(0);
        } else {
            // Each entry is written as level ordinal, step count, then the typed step array; the
            // private constructor must read in the same order.
            parcel.writeInt(stepsByLevel.size());
            Set<Map.Entry<PhotoMathSolverSolvingLevel,PhotoMathSolverStep[]>> hah = this.stepsByLevel.entrySet();
            for(Map.Entry<PhotoMathSolverSolvingLevel,PhotoMathSolverStep[]> entry: hah) {
                parcel.writeInt(entry.getKey().ordinal());

                PhotoMathSolverStep[] steps = entry.getValue();
                // Empty or null step arrays are written as count 0, and the reader then gives
                // that level an empty array.
                if(steps != null && steps.length != 0) {
                    parcel.writeInt(steps.length);
                    parcel.writeTypedArray(steps, i);
                } else {
                    parcel.writeInt(0);
                }
            }
        }
    }

    private PhotoMathSolverResult(Parcel source) {
        alternativeSolutionNode = null;

        int nodesLength = source.readInt();
        if (nodesLength > 0) {
            nodes = new PhotoMathSolverNode[nodesLength];
            source.readTypedArray(nodes, PhotoMathSolverNode.CREATOR);
        }
        alternativeSolutionNode = source.readParcelable(PhotoMathSolverNode.class.getClassLoader());

        defaultLevel = PhotoMathSolverSolvingLevel.values()[source.readInt()];

        int stepsByLevelLength = source.readInt();
        stepsByLevel = new HashMap<PhotoMathSolverSolvingLevel, PhotoMathSolverStep[]>();
        if(stepsByLevelLength>0) {
            for(int i = 0; i < stepsByLevelLength; i++) {
                PhotoMathSolverSolvingLevel label = PhotoMathSolverSolvingLevel.values()[source.readInt()];
                int stepsLength = source.readInt();
                // Unparcelled steps are not yet linked to any result, so each one is pointed at
                // this object below.
                PhotoMathSolverStep[] steps = new PhotoMathSolverStep[stepsLength];
                if (stepsLength > 0) {
                    source.readTypedArray(steps, PhotoMathSolverStep.CREATOR);
                    for (int j = 0; j < steps.length; ++j) {
                        steps[j].setSolverResult(this);
                    }
                }
                stepsByLevel.put(label, steps);
            }
        }
    }

    public static final Parcelable.Creator<PhotoMathSolverResult> CREATOR = new Parcelable.Creator<PhotoMathSolverResult>() {
        public PhotoMathSolverResult createFromParcel(Parcel parcel) {
            return new PhotoMathSolverResult(parcel);
        }

        public PhotoMathSolverResult[] newArray(int i) {
            return new PhotoMathSolverResult[i];
        }
    };
}
