/*
 * Part of the stand-in for the SDK's native solver library: the text form of a solver result that this stand-in
 * defines (the native one is not known) and reads back. One item a line:
 *   level <PhotoMathSolverSolvingLevel>        the default level; the steps that follow belong to it
 *   node <prefix expression>                   the result's nodes, in order
 *   step <PhotoMathSolverStepType> <left node> <right node> <path, as 0.1, or - for the node itself> [<arg prefix> ...]
 * Blank lines and lines starting with # are skipped.
 */
package com.microblink.stubs.solver;

import com.microblink.results.photomath.PhotoMathSolverResult;
import com.microblink.results.photomath.PhotoMathSolverSolvingLevel;
import com.microblink.results.photomath.PhotoMathSolverStepType;

final class ResultText {

    private ResultText() {
    }

    /** The result the text describes; null when it is not such a text. */
    static PhotoMathSolverResult read(String text) {
        StepSolver result = null;
        try {
            for (String line : text.split("\n")) {
                String[] words = line.trim().split("\\s+");
                if (words[0].isEmpty() || words[0].startsWith("#")) {
                    continue;
                }
                if (words[0].equals("level") && result == null) {
                    result = StepSolver.empty(PhotoMathSolverSolvingLevel.valueOf(words[1]));
                } else if (words[0].equals("node") && result != null) {
                    Expr node = Prefix.parse(words[1]);
                    if (node == null) {
                        return null;
                    }
                    result.nodes.add(node);
                } else if (words[0].equals("step") && result != null) {
                    Expr[] args = new Expr[words.length - 5];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = Prefix.parse(words[5 + i]);
                        if (args[i] == null) {
                            return null;
                        }
                    }
                    int left = Integer.parseInt(words[2]);
                    int right = Integer.parseInt(words[3]);
                    if (left < 0 || right < 0 || left >= result.nodes.size() || right >= result.nodes.size()) {
                        return null;
                    }
                    result.steps.add(new StepSolver.Step(PhotoMathSolverStepType.valueOf(words[1]), left, right,
                            path(words[4]), args));
                } else {
                    return null;
                }
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return result == null || result.nodes.isEmpty() || result.steps.isEmpty() ? null : result.toResult();
    }

    private static int[] path(String word) {
        if (word.equals("-")) {
            return new int[0];
        }
        String[] parts = word.split("\\.");
        int[] path = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            path[i] = Integer.parseInt(parts[i]);
        }
        return path;
    }
}
