/*
 * Turns each horizontal or vertical widget chain of a container into solver constraints.
 * applyChain picks the chain array and anchor offset for the axis and calls define() on each
 * ChainRun. It sends the chain to ChainOptimizer when container.optimizeFor(4) holds, and falls
 * back to applyChainSegment otherwise or when the optimizer returns false. applyChainSegment walks
 * the linked widgets once to pin each begin anchor to its target. It then adds size rows for
 * weighted match-constraint widgets, and finally centers or distributes the visible widgets by the
 * head widget's chain style.
 */
package defaultpackage;

import android.support.constraint.solver.SolverVariable;
import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

class ConstraintChainHelper {
    static void applyChain(ChainContainer container, SolverSystem system, int orientation) {
        int i = 0;
        ChainRun[] chains;
        int chainSize;
        int offset;
        // Orientation 0 reads the horizontal chains with offset 0, and any other value reads the
        // vertical chains with offset 2. Throughout, mListAnchors[offset] serves as a widget's
        // begin anchor on that axis and mListAnchors[offset + 1] as its end anchor.
        if (orientation == 0) {
            // Only the first chainSize entries of the array are processed.
            chainSize = container.horizontalChainsSize;
            chains = container.horizontalChainsArray;
            offset = 0;
        } else {
            offset = 2;
            chainSize = container.verticalChainsSize;
            chains = container.verticalChainsArray;
        }
        while (i < chainSize) {
            ChainRun chain = chains[i];
            // define() is called on every chain before either path reads fields such as first,
            // last and head.
            chain.define();
            // Fall back to the full solver constraints when the optimized path does not handle the chain
            if (container.optimizeFor(4)) {
                if (!ChainOptimizer.applyChainOptimized(container, system, orientation, offset, chain)) applyChainSegment(container, system, orientation, offset, chain);
            } else {
                applyChainSegment(container, system, orientation, offset, chain);
            }
            i++;
        }
    }

    /**
     * Builds the full constraint set for one chain on one axis. head and first are dereferenced
     * unconditionally, so they must be non-null. Widgets with visibility 8 are skipped when
     * finding the visible ends and neighbours, while first and last still supply the chain's outer
     * targets.
     */
    static void applyChainSegment(ChainContainer container, SolverSystem system, int orientation, int offset, ChainRun chains) {
        ConstraintWidget first = chains.first;
        ConstraintWidget last = chains.last;
        ConstraintWidget firstVisibleWidget = chains.firstVisibleWidget;
        ConstraintWidget lastVisibleWidget = chains.lastVisibleWidget;
        ConstraintWidget head = chains.head;
        float totalWeight = chains.totalWeight;
        ConstraintWidget firstMatchConstraintWidget = chains.firstMatchConstraintWidget;
        ConstraintWidget lastMatchConstraintWidget = chains.lastMatchConstraintWidget;
        // True only when the container itself wraps content on this axis; it changes begin
        // strengths and adds containment constraints below.
        boolean inWrapContent = container.mListDimensionBehaviors[orientation] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean chainStart;
        boolean chainEnd;
        boolean chainPacked;
        // The style is read from the head widget: 0 sets chainStart, 1 chainEnd and 2 chainPacked.
        // Any other value leaves all three false, so only the walk, the weight rows and, with a
        // single visible widget, the centering branch apply.
        if (orientation == 0) {
            chainStart = head.mHorizontalChainStyle == 0;
            chainEnd = head.mHorizontalChainStyle == 1;
            chainPacked = head.mHorizontalChainStyle == 2;
        } else {
            chainStart = head.mVerticalChainStyle == 0;
            chainEnd = head.mVerticalChainStyle == 1;
            chainPacked = head.mVerticalChainStyle == 2;
        }
        boolean done = false;
        ConstraintWidget next = first;
        // Walks from first along end-to-begin links, constraining each widget's begin anchor; the
        // loop always runs at least once, for first.
        while (!done) {
            int strength;
            ConstraintAnchor nextAnchor;
            ConstraintWidget nextTarget;
            ConstraintAnchor begin = next.mListAnchors[offset];
            // Base strength for the begin equality is 1 in wrap content or packed chains, else 4;
            // the checks after the margin can override it.
            if (inWrapContent || chainPacked) {
                strength = 1;
            } else {
                strength = 4;
            }
            // Inner widgets add the margin of the anchor they target, e.g. begin margin 8 and
            // previous end margin 4 give 12; the first widget keeps only its own margin.
            int margin = begin.getMargin();
            if (!(begin.mTarget == null || next == first)) {
                margin += begin.mTarget.getMargin();
            }
            // Packed widgets after the first and first visible get 6, while a chainStart chain in
            // wrap content gets 4 instead of the base value 1.
            if (chainPacked && next != first && next != firstVisibleWidget) {
                strength = 6;
            } else if (chainStart && inWrapContent) {
                strength = 4;
            }
            // A targeted begin anchor gets a lower bound of margin past its target (strength 5 for
            // the first visible widget, 6 for others) and an equality at the strength chosen
            // above.
            if (begin.mTarget != null) {
                if (next == firstVisibleWidget) {
                    system.addGreaterThan(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 5);
                } else {
                    system.addGreaterThan(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, 6);
                }
                system.addEquality(begin.mSolverVariable, begin.mTarget.mSolverVariable, margin, strength);
            }
            if (inWrapContent) {
                // Visibility 8 means the widget is gone
                if (!(next.getVisibility() == 8 || next.mListDimensionBehaviors[orientation] != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT)) {
                    // A visible match-constraint widget in wrap content must not end before it
                    // begins, at strength 5.
                    system.addGreaterThan(next.mListAnchors[offset + 1].mSolverVariable, next.mListAnchors[offset].mSolverVariable, 0, 5);
                }
                // Every walked widget's begin must stay at or after the container's begin, at
                // strength 6.
                system.addGreaterThan(next.mListAnchors[offset].mSolverVariable, container.mListAnchors[offset].mSolverVariable, 0, 6);
            }
            // Only follow the chain while the next widget points back at this one
            nextAnchor = next.mListAnchors[offset + 1].mTarget;
            if (nextAnchor != null) {
                nextTarget = nextAnchor.mOwner;
                // A one-way link ends the walk: the next widget counts only if its begin anchor
                // targets this widget, otherwise next stays the last one reached.
                if (nextTarget.mListAnchors[offset].mTarget == null || nextTarget.mListAnchors[offset].mTarget.mOwner != next) {
                    nextTarget = null;
                }
            } else {
                nextTarget = null;
            }
            if (nextTarget != null) {
                next = nextTarget;
            } else {
                done = true;
            }
        }
        // The last visible widget's end must stay at least its margin before the chain's end
        // target, e.g. margin 16 keeps it 16 or more before. This is skipped when no widget is
        // visible or last has no end target.
        if (!(lastVisibleWidget == null || last.mListAnchors[offset + 1].mTarget == null)) {
            ConstraintAnchor nextEnd = lastVisibleWidget.mListAnchors[offset + 1];
            system.addLowerThan(nextEnd.mSolverVariable, last.mListAnchors[offset + 1].mTarget.mSolverVariable, -nextEnd.getMargin(), 5);
        }
        if (inWrapContent) {
            // In wrap content, the container's end must reach past last's end by last's end
            // margin, at strength 6.
            system.addGreaterThan(container.mListAnchors[offset + 1].mSolverVariable, last.mListAnchors[offset + 1].mSolverVariable, last.mListAnchors[offset + 1].getMargin(), 6);
        }
        ConstraintWidget previousMatchWidget = null;
        float previousWeight = 0.0f;
        ArrayList<ConstraintWidget> weightedWidgets = chains.weightedMatchConstraintsWidgets;
        if (weightedWidgets != null) {
            int numMatchConstraints = weightedWidgets.size();
            // Weight rows need two or more match-constraint widgets; a single one gets none.
            if (numMatchConstraints > 1) {
                float weight;
                // The shared weight is widgetsMatchCount when some weights are undefined and none
                // are complex, else the chain's totalWeight; e.g. with widgetsMatchCount 3 it is
                // 3.
                if (chains.hasUndefinedWeights && !chains.hasComplexMatchWeights) {
                    weight = (float) chains.widgetsMatchCount;
                } else {
                    weight = totalWeight;
                }
                for (int s = 0; s < numMatchConstraints; s++) {
                    ConstraintWidget matchWidget = weightedWidgets.get(s);
                    float factor = matchWidget.mWeight[orientation];
                    // A negative factor in a chain with complex match weights gets end equal to
                    // begin at strength 4 and joins no row; otherwise it counts as weight 1.
                    if (factor < 0.0f) {
                        if (chains.hasComplexMatchWeights) {
                            system.addEquality(matchWidget.mListAnchors[offset + 1].mSolverVariable, matchWidget.mListAnchors[offset].mSolverVariable, 0, 4);
                            continue;
                        }
                        factor = 1.0f;
                    }
                    // Zero weight fixes the widget's end to its begin at strength 6, and the
                    // widget never becomes previousMatchWidget.
                    if (factor == 0.0f) {
                        system.addEquality(matchWidget.mListAnchors[offset + 1].mSolverVariable, matchWidget.mListAnchors[offset].mSolverVariable, 0, 6);
                    } else {
                        // Each weighted widget pairs only with the previous widget that had a
                        // positive weight: with factors 1, 0, 2, the third pairs with the first
                        // using previousWeight 1 and factor 2, and the zero-weight one is skipped.
                        if (previousMatchWidget != null) {
                            SolverVariable begin3 = previousMatchWidget.mListAnchors[offset].mSolverVariable;
                            SolverVariable end3 = previousMatchWidget.mListAnchors[offset + 1].mSolverVariable;
                            SolverVariable begin4 = matchWidget.mListAnchors[offset].mSolverVariable;
                            SolverVariable end4 = matchWidget.mListAnchors[offset + 1].mSolverVariable;
                            SolverRow row = system.createRow();
                            row.createRowEqualMatchDimensions(previousWeight, weight, factor, begin3, end3, begin4, end4);
                            system.addConstraint(row);
                        }
                        previousMatchWidget = matchWidget;
                        previousWeight = factor;
                    }
                }
            }
        }
        // Taken when some widget is visible and either the chain is packed or exactly one widget
        // is visible. The whole chain, or the lone visible widget's anchors, is centered between
        // first's begin target and last's end target using the head's bias for this axis. With
        // either outer target missing, nothing is added.
        if (!(firstVisibleWidget == null || (firstVisibleWidget != lastVisibleWidget && !chainPacked))) {
            ConstraintAnchor startAnchor = first.mListAnchors[offset];
            ConstraintAnchor endAnchor = last.mListAnchors[offset + 1];
            SolverVariable realStartTarget;
            if (first.mListAnchors[offset].mTarget != null) {
                realStartTarget = first.mListAnchors[offset].mTarget.mSolverVariable;
            } else {
                realStartTarget = null;
            }
            SolverVariable realEndTarget;
            if (last.mListAnchors[offset + 1].mTarget != null) {
                realEndTarget = last.mListAnchors[offset + 1].mTarget.mSolverVariable;
            } else {
                realEndTarget = null;
            }
            if (firstVisibleWidget == lastVisibleWidget) {
                ConstraintAnchor anchor = firstVisibleWidget.mListAnchors[offset];
                ConstraintAnchor visibleEndAnchor = firstVisibleWidget.mListAnchors[offset + 1];
                startAnchor = anchor;
                endAnchor = visibleEndAnchor;
            }
            if (!(realStartTarget == null || realEndTarget == null)) {
                float bias;
                if (orientation == 0) {
                    bias = head.mHorizontalBiasPercent;
                } else {
                    bias = head.mVerticalBiasPercent;
                }
                system.addCentering(startAnchor.mSolverVariable, realStartTarget, startAnchor.getMargin(), bias, realEndTarget, endAnchor.mSolverVariable, endAnchor.getMargin(), 5);
            }
        } else if (chainStart && firstVisibleWidget != null) {
            // Use fixed strength when every widget of the chain is match-constraint
            boolean applyFixedEquality = chains.widgetsMatchCount > 0 && chains.widgetsCount == chains.widgetsMatchCount;
            // Walks the visible widgets through mNextChainWidget, skipping any with visibility 8,
            // and centers each at 0.5 between its visible neighbours.
            ConstraintWidget previousVisibleWidget = firstVisibleWidget;
            ConstraintWidget current = firstVisibleWidget;
            while (current != null) {
                ConstraintWidget nextVisible;
                for (nextVisible = current.mNextChainWidget[orientation]; nextVisible != null && nextVisible.getVisibility() == 8; nextVisible = nextVisible.mNextChainWidget[orientation]) {
                }
                // A widget with no later visible neighbour is constrained only if it is
                // lastVisibleWidget.
                if (nextVisible != null || current == lastVisibleWidget) {
                    ConstraintAnchor beginAnchor = current.mListAnchors[offset];
                    SolverVariable beginVariable = beginAnchor.mSolverVariable;
                    SolverVariable beginTarget;
                    if (beginAnchor.mTarget != null) {
                        beginTarget = beginAnchor.mTarget.mSolverVariable;
                    } else {
                        beginTarget = null;
                    }
                    // The begin side binds to the previous visible widget's end. For the first
                    // visible widget it binds to the target of first's begin anchor instead, which
                    // bridges any gone widgets in front.
                    if (previousVisibleWidget != current) {
                        beginTarget = previousVisibleWidget.mListAnchors[offset + 1].mSolverVariable;
                    } else if (current == firstVisibleWidget && previousVisibleWidget == current) {
                        if (first.mListAnchors[offset].mTarget != null) {
                            beginTarget = first.mListAnchors[offset].mTarget.mSolverVariable;
                        } else {
                            beginTarget = null;
                        }
                    }
                    int startMargin = beginAnchor.getMargin();
                    int endMargin = current.mListAnchors[offset + 1].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable beginNext;
                    SolverVariable endVariable;
                    // The end side binds to the next visible widget's begin, or, after the last
                    // visible one, to the target of last's end anchor.
                    if (nextVisible != null) {
                        nextAnchor = nextVisible.mListAnchors[offset];
                        beginNext = nextAnchor.mSolverVariable;
                        endVariable = current.mListAnchors[offset + 1].mSolverVariable;
                    } else {
                        nextAnchor = last.mListAnchors[offset + 1].mTarget;
                        if (nextAnchor != null) {
                            beginNext = nextAnchor.mSolverVariable;
                        } else {
                            beginNext = null;
                        }
                        endVariable = current.mListAnchors[offset + 1].mSolverVariable;
                    }
                    // Gaps between neighbours add both margins, e.g. end margin 8 and next begin
                    // margin 4 give 12; the outer ends are reset below to the widget's own margin.
                    if (nextAnchor != null) {
                        endMargin += nextAnchor.getMargin();
                    }
                    if (previousVisibleWidget != null) {
                        startMargin += previousVisibleWidget.mListAnchors[offset + 1].getMargin();
                    }
                    // Skipped when any of the four variables is null, e.g. when the chain has no
                    // outer target on one side.
                    if (!(beginVariable == null || beginTarget == null || beginNext == null || endVariable == null)) {
                        if (current == firstVisibleWidget) {
                            startMargin = firstVisibleWidget.mListAnchors[offset].getMargin();
                        }
                        if (current == lastVisibleWidget) {
                            endMargin = lastVisibleWidget.mListAnchors[offset + 1].getMargin();
                        }
                        system.addCentering(beginVariable, beginTarget, startMargin, 0.5f, beginNext, endVariable, endMargin, applyFixedEquality ? 6 : 4);
                    }
                }
                if (current.getVisibility() != 8) {
                    previousVisibleWidget = current;
                }
                current = nextVisible;
            }
        } else if (chainEnd && firstVisibleWidget != null) {
            // For chainEnd, inner visible widgets are centered between neighbours, with strength 6
            // when every widget is match-constraint and 4 otherwise, while the outer visible
            // widgets are pinned at their margins to the chain's outer targets.
            boolean applyFixedEquality = chains.widgetsMatchCount > 0 && chains.widgetsCount == chains.widgetsMatchCount;
            ConstraintWidget previousVisibleWidget = firstVisibleWidget;
            ConstraintWidget current = previousVisibleWidget;
            while (current != null) {
                ConstraintWidget nextVisible;
                for (nextVisible = current.mNextChainWidget[orientation]; nextVisible != null && nextVisible.getVisibility() == 8; nextVisible = nextVisible.mNextChainWidget[orientation]) {
                }
                ConstraintWidget visited;
                // The outer widgets are handled after the loop
                if (current != firstVisibleWidget && current != lastVisibleWidget && nextVisible != null) {
                    // When the next visible widget is the last visible one, nextVisible becomes
                    // null. This widget's end side then uses its own end target, and the loop
                    // stops after it, leaving lastVisibleWidget to the code below.
                    if (nextVisible == lastVisibleWidget) {
                        nextVisible = null;
                    }
                    ConstraintAnchor beginAnchor = current.mListAnchors[offset];
                    SolverVariable beginVariable = beginAnchor.mSolverVariable;
                    SolverVariable beginTarget;
                    if (beginAnchor.mTarget != null) {
                        beginTarget = beginAnchor.mTarget.mSolverVariable;
                    }
                    // The begin side always binds to the previous visible widget's end.
                    beginTarget = previousVisibleWidget.mListAnchors[offset + 1].mSolverVariable;
                    int startMargin1 = beginAnchor.getMargin();
                    int endMargin1 = current.mListAnchors[offset + 1].getMargin();
                    ConstraintAnchor nextAnchor;
                    SolverVariable endTargetVariable;
                    SolverVariable beginNext;
                    if (nextVisible != null) {
                        nextAnchor = nextVisible.mListAnchors[offset];
                        beginNext = nextAnchor.mSolverVariable;
                        endTargetVariable = nextAnchor.mTarget != null ? nextAnchor.mTarget.mSolverVariable : null;
                    } else {
                        nextAnchor = current.mListAnchors[offset + 1].mTarget;
                        if (nextAnchor != null) {
                            beginNext = nextAnchor.mSolverVariable;
                        } else {
                            beginNext = null;
                        }
                        endTargetVariable = current.mListAnchors[offset + 1].mSolverVariable;
                    }
                    if (nextAnchor != null) {
                        endMargin1 += nextAnchor.getMargin();
                    }
                    if (previousVisibleWidget != null) {
                        startMargin1 += previousVisibleWidget.mListAnchors[offset + 1].getMargin();
                    }
                    int strength2;
                    if (applyFixedEquality) {
                        strength2 = 6;
                    } else {
                        strength2 = 4;
                    }
                    if (beginVariable != null && beginTarget != null && beginNext != null && endTargetVariable != null) {
                        visited = current;
                        system.addCentering(beginVariable, beginTarget, startMargin1, 0.5f, beginNext, endTargetVariable, endMargin1, strength2);
                    } else {
                        visited = current;
                    }
                    current = nextVisible;
                } else {
                    visited = current;
                    current = nextVisible;
                }
                if (visited.getVisibility() != 8) {
                    previousVisibleWidget = visited;
                }
            }
            // After the loop, with several visible widgets, firstVisibleWidget's begin equals
            // first's begin target plus its margin at strength 5. With one visible widget, it is
            // centered at 0.5 between both outer targets when the end target exists.
            ConstraintAnchor endBegin = firstVisibleWidget.mListAnchors[offset];
            ConstraintAnchor startTarget = first.mListAnchors[offset].mTarget;
            ConstraintAnchor endTarget = lastVisibleWidget.mListAnchors[offset + 1];
            ConstraintAnchor endTarget2 = last.mListAnchors[offset + 1].mTarget;
            if (startTarget != null) {
                if (firstVisibleWidget != lastVisibleWidget) {
                    system.addEquality(endBegin.mSolverVariable, startTarget.mSolverVariable, endBegin.getMargin(), 5);
                } else if (endTarget2 != null) {
                    system.addCentering(endBegin.mSolverVariable, startTarget.mSolverVariable, endBegin.getMargin(), 0.5f, endTarget.mSolverVariable, endTarget2.mSolverVariable, endTarget.getMargin(), 5);
                }
            }
            // The last visible widget's end sits its margin before last's end target at strength
            // 5, e.g. margin 16 places it 16 before.
            if (endTarget2 != null && firstVisibleWidget != lastVisibleWidget) {
                system.addEquality(endTarget.mSolverVariable, endTarget2.mSolverVariable, -endTarget.getMargin(), 5);
            }
        }
        // For chainStart and chainEnd, the span from the first visible begin to the last visible
        // end is also centered at 0.5, strength 5, between the outer targets. When last differs
        // from lastVisibleWidget, the end target comes from last, so trailing widgets past the
        // last visible one do not cut the span short.
        if ((chainStart || chainEnd) && firstVisibleWidget != null) {
            ConstraintAnchor begin2 = firstVisibleWidget.mListAnchors[offset];
            ConstraintAnchor end2 = lastVisibleWidget.mListAnchors[offset + 1];
            SolverVariable begin2Target;
            if (begin2.mTarget != null) {
                begin2Target = begin2.mTarget.mSolverVariable;
            } else {
                begin2Target = null;
            }
            SolverVariable end2Target;
            if (end2.mTarget != null) {
                end2Target = end2.mTarget.mSolverVariable;
            } else {
                end2Target = null;
            }
            if (last != lastVisibleWidget) {
                ConstraintAnchor realEndAnchor = last.mListAnchors[offset + 1];
                if (realEndAnchor.mTarget != null) {
                    end2Target = realEndAnchor.mTarget.mSolverVariable;
                } else {
                    end2Target = null;
                }
            }
            if (firstVisibleWidget == lastVisibleWidget) {
                begin2 = firstVisibleWidget.mListAnchors[offset];
                end2 = firstVisibleWidget.mListAnchors[offset + 1];
            }
            if (begin2Target != null && end2Target != null) {
                int startMargin2 = begin2.getMargin();
                // The end margin comes from lastVisibleWidget, or from last when there is none.
                int endMargin2 = (lastVisibleWidget != null ? lastVisibleWidget : last).mListAnchors[offset + 1].getMargin();
                system.addCentering(begin2.mSolverVariable, begin2Target, startMargin2, 0.5f, end2Target, end2.mSolverVariable, endMargin2, 5);
            }
        }
    }
}
