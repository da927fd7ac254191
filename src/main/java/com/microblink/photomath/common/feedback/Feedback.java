/*
 * Holds one feedback record, made of an expression, its solution, a comment, an optional image and
 * a set of enum labels, and carries it between components as a Parcelable. Each nested enum
 * overrides toString to give the short label that FeedbackService sends as a form value. Every
 * constructor except the empty one stamps the current time, and the one taking a PhotoMathResult
 * derives expression, solution and state from the solver output. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. isImmediate tells the service whether to
 * upload the record at once or add it to a batch.
 */
package com.microblink.photomath.common.feedback;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.microblink.results.photomath.PhotoMathResult;

import java.util.Date;

/**
 * Wrapper for feedback data.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Feedback implements Parcelable {

    // Origin of the record; it decides isImmediate and is sent in every upload under source or
    // sources[n].
    public enum FeedbackSource {
        FEEDBACK_SOURCE_AUTOMATIC,
        FEEDBACK_SOURCE_USER,;

        @Override
        public String toString() {
            // Each test compares two fixed literals and is false, so the labels returned are
            // "AUTOMATIC" and "USER"; the other labels are reached only if the first literal
            // changes.
            switch (this) {
                case FEEDBACK_SOURCE_AUTOMATIC:
                    return "release".equals("debug") ? "AUTOMATIC_DEVELOPMENT" : "release".equals("beta") ? "AUTOMATIC_BETA" : "AUTOMATIC";
                case FEEDBACK_SOURCE_USER:
                    return "release".equals("debug") ? "USER_DEVELOPMENT" : "release".equals("beta") ? "USER_BETA" : "USER";
                default:
                    // Every constant has a case, so this branch runs only if a constant is added
                    // without giving it one.
                    return null;
            }
        }
    }

    // Sent under event or events[n], and only when set; the source-and-event constructor is the
    // only constructor that sets it.
    public enum FeedbackEvent {
        FEEDBACK_EVENT_ACTIVATE,
        FEEDBACK_EVENT_DEACTIVATE,;

        @Override
        public String toString() {
            switch (this) {
                case FEEDBACK_EVENT_ACTIVATE:
                    return "ACTIVATE";
                case FEEDBACK_EVENT_DEACTIVATE:
                    return "DEACTIVATE";
                default:
                    return null;
            }
        }
    }

    // Sent under screen or screens[n] when not null.
    public enum FeedbackScreen {
        FEEDBACK_SCREEN_CAMERA,
        FEEDBACK_SCREEN_KEYBOARD,
        FEEDBACK_SCREEN_STEPS,;

        @Override
        public String toString() {
            switch (this) {
                case FEEDBACK_SCREEN_CAMERA:
                    return "CAMERA";
                case FEEDBACK_SCREEN_KEYBOARD:
                    return "KEYBOARD";
                case FEEDBACK_SCREEN_STEPS:
                    return "STEPS";
                default:
                    return null;
            }
        }
    }

    // Sent under exposure or exposures[n]; FeedbackService.handleMarkSeen raises a stored record
    // to STEPS.
    public enum FeedbackExposure {
        FEEDBACK_EXPOSURE_BASIC,
        FEEDBACK_EXPOSURE_STEPS,;

        @Override
        public String toString() {
            switch (this) {
                case FEEDBACK_EXPOSURE_BASIC:
                    return "BASIC";
                case FEEDBACK_EXPOSURE_STEPS:
                    return "STEPS";
                default:
                    return null;
            }
        }
    }

    // The PhotoMathResult constructor picks INCOMPLETE when the solver reports unsupported parts
    // at its default level, and NORMAL otherwise.
    public enum FeedbackState {
        FEEDBACK_STATE_NORMAL,
        FEEDBACK_STATE_INCOMPLETE,;

        @Override
        public String toString() {
            switch (this) {
                case FEEDBACK_STATE_NORMAL:
                    return "NORMAL";
                case FEEDBACK_STATE_INCOMPLETE:
                    return "INCOMPLETE";
                default:
                    return null;
            }
        }
    }

    // Sent under satisfaction or satisfactions[n]; the shorter constructors leave it null.
    public enum FeedbackSatisfaction {
        FEEDBACK_SATISFACTION_HELPFUL,
        FEEDBACK_SATISFACTION_NOT_HELPFUL,;

        @Override
        public String toString() {
            switch (this) {
                case FEEDBACK_SATISFACTION_HELPFUL:
                    return "HELPFUL";
                case FEEDBACK_SATISFACTION_NOT_HELPFUL:
                    return "NOT_HELPFUL";
                default:
                    return null;
            }
        }
    }

    public static final Long VERSION = 1L;

    private String expression;
    private String solution;
    private String comment;
    private FeedbackScreen screen;
    private FeedbackSource source;
    private FeedbackEvent event;
    private FeedbackState state;
    private FeedbackSatisfaction satisfaction;
    private FeedbackExposure exposure;
    private String metadata;
    // Time the object was built, not the time of upload, so a batched record keeps its creation
    // time while it waits.
    private Date date;
    private Long version;
    // Null means no image; only the immediate upload path attaches it to the request.
    private byte[] image;

    // Leaves every field null, including source and date, which FeedbackService reads
    // unconditionally when it builds upload fields; set both before queueing a record made this
    // way.
    public Feedback() {
    }

    // Event-only record: its expression stays null, so when batched it bypasses the duplicate
    // tracker and is always stored.
    public Feedback(@NonNull FeedbackSource source,
                    @NonNull FeedbackEvent event) {
        this.source = source;
        this.event = event;
        this.date = new Date();
    }

    public Feedback(@Nullable String expression,
                    @Nullable String solution,
                    @Nullable String metadata,
                    @NonNull FeedbackSource source,
                    @Nullable FeedbackScreen screen,
                    @Nullable FeedbackExposure exposure,
                    @Nullable FeedbackState state) {
        // Same as the full constructor, with satisfaction left null.
        this(expression, solution, metadata, source, screen, exposure, state, null);
    }

    public Feedback(@Nullable String expression,
                    @Nullable String solution,
                    @Nullable String metadata,
                    @NonNull FeedbackSource source,
                    @Nullable FeedbackScreen screen,
                    @Nullable FeedbackExposure exposure,
                    @Nullable FeedbackState state,
                    @Nullable FeedbackSatisfaction satisfaction) {
        this.expression = expression;
        this.solution = solution;
        this.metadata = metadata;
        this.source = source;
        this.screen = screen;
        this.exposure = exposure;
        this.state = state;
        this.satisfaction = satisfaction;
        this.date = new Date();
    }

    public Feedback(@NonNull PhotoMathResult result,
                    @NonNull FeedbackSource source,
                    @Nullable FeedbackScreen screen,
                    @Nullable FeedbackExposure exposure) {
        this(result, source, screen, exposure, null);
    }

    public Feedback(@NonNull PhotoMathResult result,
                    @NonNull FeedbackSource source,
                    @Nullable FeedbackScreen screen,
                    @Nullable FeedbackExposure exposure,
                    @Nullable FeedbackSatisfaction satisfaction) {
        // Trace: expression comes from the extractor tree string and solution from the final
        // result's solution string; metadata is null; state is INCOMPLETE if hasUnsupported is
        // true at the default level, for example, and NORMAL if it is false.
        this(result.getExtractorTreeString(),
                result.getSolverResult().getFinalResult().getSolutionString(),
                null,
                source,
                screen,
                exposure,
                result.getSolverResult().hasUnsupported(result.getSolverResult().getDefaultLevel()) ? FeedbackState.FEEDBACK_STATE_INCOMPLETE : FeedbackState.FEEDBACK_STATE_NORMAL,
                satisfaction);
    }

    // Reads values in the same sequence writeToParcel writes them, so comment comes fourth even
    // though it is declared later; reordering either side shifts every value after it. version is
    // not in the stream, so a record rebuilt here has a null version.
    private Feedback(Parcel in) {
        expression = (String) in.readValue(String.class.getClassLoader());
        solution = (String) in.readValue(String.class.getClassLoader());
        metadata = (String) in.readValue(String.class.getClassLoader());
        comment = (String) in.readValue(String.class.getClassLoader());
        source = (FeedbackSource) in.readValue(FeedbackSource.class.getClassLoader());
        screen = (FeedbackScreen) in.readValue(FeedbackScreen.class.getClassLoader());
        event = (FeedbackEvent) in.readValue(FeedbackEvent.class.getClassLoader());
        exposure = (FeedbackExposure) in.readValue(FeedbackExposure.class.getClassLoader());
        satisfaction = (FeedbackSatisfaction) in.readValue(FeedbackSatisfaction.class.getClassLoader());
        state = (FeedbackState) in.readValue(FeedbackState.class.getClassLoader());
        date = (Date) in.readValue(Date.class.getClassLoader());
        // Length prefix written by writeToParcel: 0 means no image, so an empty array comes back
        // as null.
        int size = in.readInt();
        if (size > 0) {
            image = new byte[size];
            in.readByteArray(image);
        }
    }

    // The Parcelable contract needs this static CREATOR to rebuild records, for example from the
    // intent extra FeedbackService reads.
    public static final Creator CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(expression);
        dest.writeValue(solution);
        dest.writeValue(metadata);
        dest.writeValue(comment);
        dest.writeValue(source);
        dest.writeValue(screen);
        dest.writeValue(event);
        dest.writeValue(exposure);
        dest.writeValue(satisfaction);
        dest.writeValue(state);
        dest.writeValue(date);
        // Writes the length first so the reader can size the array before readByteArray; a null
        // image and an empty one are both written as 0.
        if (image != null) {
            dest.writeInt(image.length);
            dest.writeByteArray(image);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        // 0 marks the parcel as holding no special objects such as file descriptors.
        return 0;
    }

    @Nullable
    public String getExpression() {
        return expression;
    }

    public void setExpression(@Nullable String expression) {
        this.expression = expression;
    }

    @Nullable
    public String getSolution() {
        return solution;
    }

    public void setSolution(@Nullable String solution) {
        this.solution = solution;
    }

    @Nullable
    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(@Nullable String metadata) {
        this.metadata = metadata;
    }

    @Nullable
    public FeedbackScreen getScreen() {
        return screen;
    }

    public void setScreen(@Nullable FeedbackScreen screen) {
        this.screen = screen;
    }

    @NonNull
    public FeedbackSource getSource() {
        return source;
    }

    public void setSource(@Nullable FeedbackSource source) {
        this.source = source;
    }

    @Nullable
    public FeedbackEvent getEvent() {
        return event;
    }

    public void setEvent(@Nullable FeedbackEvent event) {
        this.event = event;
    }

    @Nullable
    public byte[] getImage() {
        return image;
    }

    public void setImage(@Nullable byte[] image) {
        this.image = image;
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    public void setComment(@Nullable String comment) {
        this.comment = comment;
    }

    @Nullable
    public FeedbackExposure getExposure() {
        return exposure;
    }

    public void setExposure(@Nullable FeedbackExposure exposure) {
        this.exposure = exposure;
    }

    @Nullable
    public FeedbackState getState() {
        return state;
    }

    public void setState(@Nullable FeedbackState state) {
        this.state = state;
    }

    @Nullable
    public FeedbackSatisfaction getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(@Nullable FeedbackSatisfaction satisfaction) {
        this.satisfaction = satisfaction;
    }

    @NonNull
    public Date getDate() {
        return date;
    }

    public void setDate(@NonNull Date date) {
        this.date = date;
    }

    @Nullable
    public Long getVersion() {
        return version;
    }

    public void setVersion(@Nullable Long version) {
        this.version = version;
    }

    // A USER source makes FeedbackService upload the record at once and broadcast the result;
    // every other source, null included, goes to the batch.
    public boolean isImmediate() {
        return source == FeedbackSource.FEEDBACK_SOURCE_USER;
    }

    @Override
    public String toString() {
        // The image is shown only by its size, for example "2048bytes", never by its contents;
        // version is not printed.
        return "Feedback{" +
                "expression='" + expression + '\'' +
                ", solution='" + solution + '\'' +
                ", comment='" + comment + '\'' +
                ", screen=" + screen +
                ", source=" + source +
                ", event=" + event +
                ", state=" + state +
                ", satisfaction=" + satisfaction +
                ", exposure=" + exposure +
                ", metadata='" + metadata + '\'' +
                ", date=" + date +
                ", image=" + (image == null ? null : image.length + "bytes") +
                '}';
    }
}
