package videoeditor.videoeffects.slideshow.musicvideomaker.movieeffects.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.ProjectState;
import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;

/**
 * Keeps unfinished projects as drafts: one serialized ProjectDraft per file in the app's drafts
 * folder. Remembers which file each listed draft came from, and which project was opened from
 * which draft, so leaving that project again writes over its own draft.
 */
public class DraftInfoProvider {
    private static final String SUFFIX = ".draft";
    private static final Map<ProjectDraft, File> files = new HashMap<>();
    private static ProjectState openedProject;
    private static File openedFile;

    private static File dir(Context context) {
        File dir = new File(context.getFilesDir(), "drafts");
        dir.mkdirs();
        return dir;
    }

    /** Writes the project's memento as a draft: over the draft it was opened from, else as a new one. */
    public static synchronized void save(Context context, ProjectState project) {
        ProjectMemento memento = project.createMemento();
        File file = project == openedProject && openedFile != null ? openedFile : new File(dir(context), System.currentTimeMillis() + SUFFIX);
        // Written beside the target and renamed, so a failed write leaves the old draft whole.
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new ProjectDraft(memento));
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        tmp.renameTo(file);
    }

    /** The drafts, newest first; a file that cannot be read gives a damaged draft. */
    public static synchronized List<ProjectDraft> getList(Context context) {
        files.clear();
        File[] list = dir(context).listFiles((d, name) -> name.endsWith(SUFFIX));
        Arrays.sort(list, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<ProjectDraft> drafts = new ArrayList<>();
        for (File file : list) {
            ProjectDraft draft;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                draft = (ProjectDraft) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                draft = new ProjectDraft(null);
            }
            files.put(draft, file);
            drafts.add(draft);
        }
        return drafts;
    }

    /** Marks the project as restored from the draft, whose file it then saves to. */
    public static synchronized void setOpened(ProjectDraft draft, ProjectState project) {
        openedProject = project;
        openedFile = files.get(draft);
    }

    public static synchronized void delete(ProjectDraft draft) {
        File file = files.remove(draft);
        if (file != null) {
            file.delete();
        }
    }
}
