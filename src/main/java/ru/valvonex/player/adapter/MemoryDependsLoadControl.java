package ru.valvonex.player.adapter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

/**
 * A {@link LoadControl} that sizes its target buffer by the free heap memory.
 */
public class MemoryDependsLoadControl implements LoadControl {
    /**
     * Share of the remaining heap (max minus used) that may be used for buffering. Example: with
     * maxMemory 256 MB and 56 MB in use, the target is (256 - 56) × 0.3 = 60 MB.
     */
    private static final float DEFAULT_MEMORY_RATIO = 0.3f;
    /**
     * Default minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.
     */
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_MS = 2500;
    /**
     * Default minimum duration of media that the player will attempt to ensure is buffered after a rebuffer, in milliseconds.
     */
    private static final int DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    private final DefaultAllocator allocator;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final PriorityTaskManager priorityTaskManager;
    private int targetBufferSize;
    private boolean isBuffering;
    private int maxBufferSize;
    private final float memoryRatio;

    /**
     * Constructs a new instance, using the {@code DEFAULT_*} constants defined in this class.
     */
    public MemoryDependsLoadControl() {
        // The allocator is created with trimOnReset true, so reset() also frees the memory it
        // cached.
        this(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE));
    }

    /**
     * Constructs a new instance, using the {@code DEFAULT_*} constants defined in this class.
     *
     * @param allocator The {@link DefaultAllocator} used by the loader.
     */
    private MemoryDependsLoadControl(final DefaultAllocator allocator) {
        this(allocator, DEFAULT_BUFFER_FOR_PLAYBACK_MS, DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
    }

    /**
     * Constructs a new instance that uses the specified values to control buffering.
     *
     * @param allocator                           The {@link DefaultAllocator} used by the loader.
     * @param bufferForPlaybackMs                 The minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs    The minimum duration of media that the player will attempt to ensure is buffered after a rebuffer, in milliseconds.
     */
    public MemoryDependsLoadControl(final DefaultAllocator allocator, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        // No PriorityTaskManager is given, so loading never registers a PRIORITY_PLAYBACK task.
        this(allocator, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, null, DEFAULT_MEMORY_RATIO);
    }

    /**
     * Constructs a new instance that uses the specified values to control buffering.
     *
     * @param allocator                           The {@link DefaultAllocator} used by the loader.
     * @param bufferForPlaybackMs                 The minimum duration of media that the player will attempt to ensure is buffered at all times, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs    The minimum duration of media that the player will attempt to ensure is buffered after a rebuffer, in milliseconds.
     * @param priorityTaskManager                 If not null, registers itself as a task with priority {@link C#PRIORITY_PLAYBACK} during loading periods.
     * @param memoryRatio                         last heap memory to buffering
     */
    private MemoryDependsLoadControl(final DefaultAllocator allocator, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs,
                                    PriorityTaskManager priorityTaskManager, final float memoryRatio) {

        this.allocator = allocator;
        // Stored in microseconds to match LoadControl's arguments. Example: 2500 ms becomes
        // 2,500,000 µs.
        bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.priorityTaskManager = priorityTaskManager;
        this.memoryRatio = memoryRatio;
        mRuntime = Runtime.getRuntime();
    }

    private final Runtime mRuntime;

    @Override
    public void onPrepared() {
        // Prepare clears the target but keeps the allocator's memory. Only stop and release reset
        // the allocator.
        reset(false);
    }

    @Override
    public void onTracksSelected(final Renderer[] renderers, final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
        // Starts from the sum of ExoPlayer's default buffer sizes for the renderers that have a
        // selected track. It is raised to the heap-derived size when that is larger, so it never
        // falls below the track defaults.
        targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections.get(i) != null) {
                targetBufferSize += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }

        final long usedMemory =  mRuntime.totalMemory() - mRuntime.freeMemory();
        final int memoryForBurrering = (int) ((mRuntime.maxMemory() - usedMemory) * memoryRatio);
        if (memoryForBurrering > targetBufferSize) {
            targetBufferSize = memoryForBurrering;
        }
        // Remembers the target set at track selection. shouldContinueLoading() uses it to shrink
        // the target at most once.
        maxBufferSize = targetBufferSize;
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(final long bufferedDurationUs, final boolean rebuffering) {
        final long minBufferDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;

        // A non-positive minimum means playback may start with any amount buffered.
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
    }

    @Override
    public boolean shouldContinueLoading(final long bufferedDurationUs) {
        // Once the heap has grown to its limit and allocation is still below target, the target is
        // lowered to what is already allocated, which stops further loading. This only happens
        // while the target still equals maxBufferSize, so it does not shrink again on later calls.
        if (mRuntime.totalMemory() >= mRuntime.maxMemory() && allocator.getTotalBytesAllocated() < targetBufferSize
                && targetBufferSize == maxBufferSize) { // not block on second try
            targetBufferSize = allocator.getTotalBytesAllocated();
            allocator.setTargetBufferSize(targetBufferSize);
        }

        final boolean wasBuffering = isBuffering;
        // The priority task is added or removed only when the buffering state changes, so every
        // add is matched by exactly one remove.
        isBuffering = allocator.getTotalBytesAllocated() < targetBufferSize;
        if (priorityTaskManager != null && isBuffering != wasBuffering) {
            if (isBuffering) {
                priorityTaskManager.add(C.PRIORITY_PLAYBACK);
            } else {
                priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
            }
        }
        return isBuffering;
    }

    /**
     * Sets the target to zero, so shouldContinueLoading() returns false until onTracksSelected()
     * sets a new target. Any held playback priority is released before isBuffering is cleared.
     */
    private void reset(final boolean resetAllocator) {
        targetBufferSize = 0;
        if (priorityTaskManager != null && isBuffering) {
            priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
        }
        isBuffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }
}
