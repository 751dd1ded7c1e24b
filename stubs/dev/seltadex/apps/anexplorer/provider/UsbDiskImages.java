/*
 * Stand-in for an attached USB mass storage device where no USB host is present: each disk image
 * file in the app's files/usb-images folder (there is none on a device) is opened as a block
 * device through libaums' FileBlockDeviceDriver, and its partitions are mounted as the USB
 * device's would be.
 */
package dev.seltadex.apps.anexplorer.provider;

import android.content.Context;

import com.github.mjdev.libaums.driver.BlockDeviceDriver;
import com.github.mjdev.libaums.driver.file.FileBlockDeviceDriver;
import com.github.mjdev.libaums.partition.Partition;
import com.github.mjdev.libaums.partition.PartitionTableEntry;
import com.github.mjdev.libaums.partition.PartitionTableFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UsbDiskImages {

    private UsbDiskImages() {
    }

    /** The image files now in the folder, by name. */
    static Map<String, File> images(Context context) {
        Map<String, File> images = new LinkedHashMap<>();
        File[] files = new File(context.getFilesDir(), "usb-images").listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    images.put(file.getName(), file);
                }
            }
        }
        return images;
    }

    /** Opens an image as a block device and returns its partitions. */
    static List<Partition> partitions(File image) throws IOException {
        BlockDeviceDriver device = new FileBlockDeviceDriver(image);
        device.init();
        List<Partition> partitions = new ArrayList<>();
        for (PartitionTableEntry entry : PartitionTableFactory.createPartitionTable(device).getPartitionTableEntries()) {
            Partition partition = Partition.createPartition(entry, device);
            if (partition != null) {
                partitions.add(partition);
            }
        }
        return partitions;
    }
}
