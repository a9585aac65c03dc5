/*
 * Walks a directory tree recursively from a root that is checked at construction. The chained
 * suffix and deep calls set an optional file-name suffix filter and a depth limit. Every entry
 * below the root is passed to a FilePredicate, and a false result stops descent into that entry.
 * scanFile collects every visited entry, while scanFileName collects only the absolute paths of
 * regular files.
 */
package com.gardatra.fishnet.utils.io;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 目录扫描器
 */
public class DirectoryScanner {
  FileFilter filter;
  /**
   * The root is depth 0, so deep(1) visits only the root's direct children, and deep(0) or any
   * negative value visits nothing.
   */
  int maxDepth = Integer.MAX_VALUE;
  File rootDirectory;
  
  public DirectoryScanner(File rootDirectory) {
    Preconditions.checkArgument(rootDirectory.exists(), "scan directory is not exist: " + rootDirectory.getAbsolutePath());
    Preconditions.checkArgument(rootDirectory.isDirectory(), "scan is not a directory: " + rootDirectory.getAbsolutePath());
    this.rootDirectory = rootDirectory;
  }
  
  /**
   * 文件过滤后缀
   */
  public DirectoryScanner suffix(@Nullable final String suffix) {
    this.filter = suffix == null ? null : new FileFilter() {
      public boolean accept(File file) {
        // Directories always pass, so the walk can still descend into them. A null suffix clears
        // the filter, and listFiles then returns every entry.
        return file.isDirectory() || file.getName().endsWith(suffix);
      }
    };
    return this;
  }
  
  /**
   * 扫描深度
   */
  public DirectoryScanner deep(int deep) {
    this.maxDepth = deep;
    return this;
  }

  public void scan(FilePredicate predicate) {
    scan(rootDirectory, predicate, 0);
  }
  
  public List<File> scanFile() {
    final List<File> files = Lists.newArrayList();
    FilePredicate predicate = new FilePredicate() {
      // Collects directories as well as matching files, because the suffix filter lets every
      // directory through.
      public boolean apply(File file) {
        files.add(file);
        return true;
      }
    };

    scan(rootDirectory, predicate, 0);
    
    return files;
  }

  public List<String> scanFileName() {
    final List<String> files = Lists.newArrayList();
    FilePredicate predicate = new FilePredicate() {
      public boolean apply(File file) {
        if (file.isFile()) {
          files.add(file.getAbsolutePath());
        }
        return true;
      }
    };

    scan(rootDirectory, predicate, 0);

    return files;
  }

  void scan(File file, FilePredicate predicate, int depth) {
    if (depth > maxDepth) {
      return;
    }
    // 顶层目录本身不交给 predicate；predicate 返回 false 时不再深入
    if (depth <= 0 || predicate.apply(file)) {
      if (file.isDirectory()) {
        // listFiles returns null on an I/O error, which the null check then skips.
        File[] subs = file.listFiles(filter);
        if (subs != null) {
          for (File sub : subs) {
            scan(sub, predicate, depth + 1);
          }
        }
      }
    }
  }

  public interface FilePredicate extends Predicate<File> {
    boolean apply(File file);
  }
}
