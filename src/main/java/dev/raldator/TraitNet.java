/*
 * Moves trait data between server and client over one Forge channel. A sender serialises a payload
 * with the write helpers, and sendBlob compresses it and splits it into numbered parts of at most
 * PART bytes. The receiver collects parts in ACC under an owner key until every index has arrived.
 * It then inflates the whole payload and routes it by kind to dispatchClient or dispatchServer.
 * Writers and readers must keep the same field order for each kind, and register must run before
 * any send because sendBlob does nothing while the channel is null.
 */
package dev.raldator;

import dev.raldator.client.ClientHooks;
import dev.raldator.fix.ShikiPreview;
import dev.raldator.roll.SpinNet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class TraitNet {

    private static final String VERSION = "5";
    private static SimpleChannel channel;

    private TraitNet() {}

    /**
     * Registers SpinNet's messages first, then this channel, which accepts only the protocol
     * string "11" on both sides. The two part messages get ids 0 and 1, and the other network
     * helpers are registered last.
     */
    public static void register() {
        SpinNet.register();
        channel = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("raldator", "main"))
                .networkProtocolVersion(() -> "11")
                .clientAcceptedVersions(v -> "11".equals(v))
                .serverAcceptedVersions(v -> "11".equals(v))
                .simpleChannel();
        // Part carries chunks from server to client and UpPart carries chunks from client to
        // server; both use the same wire layout.
        channel.messageBuilder(Part.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .decoder(Part::new).encoder(Part::encode).consumerMainThread(Part::handle).add();
        channel.messageBuilder(UpPart.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .decoder(UpPart::new).encoder(Part::encode).consumerMainThread(UpPart::handle).add();
        BlackFlashResetNet.register();
        ServerFixNet.register();
    }

    // --- chunking ---

    public static final int PART = 30000;
    /**
     * Payload kinds: dispatchClient reads K_VALUES and K_PLAYERS, and dispatchServer reads K_EDIT,
     * K_PLAYERS_REQ and K_OP.
     */
    public static final int K_VALUES = 0, K_EDIT = 1, K_PLAYERS_REQ = 2, K_PLAYERS = 3, K_OP = 4;
    /**
     * Transfer id stamped on every part of one blob, so a receiver can tell a new transfer from
     * the rest of the previous one.
     */
    private static int xidCounter = 0;

    /**
     * One chunk of a compressed blob: kind, transfer id, index, total part count and up to PART
     * bytes of data.
     */
    public static class Part {
        final int kind;
        final int xid;
        final int idx;
        final int total;
        final byte[] data;

        Part(int kind, int xid, int idx, int total, byte[] data) {
            this.kind = kind; this.xid = xid; this.idx = idx; this.total = total; this.data = data;
        }

        /**
         * Reads the fields in the same order encode writes them, and rejects a length outside
         * 0..PART before allocating the array.
         */
        Part(FriendlyByteBuf b) {
            this.kind = b.readInt();
            this.xid = b.readInt();
            this.idx = b.readInt();
            this.total = b.readInt();
            int n = b.readInt();
            if (n < 0 || n > PART) throw new IllegalArgumentException("bad part size");
            this.data = new byte[n];
            for (int i = 0; i < n; i++) this.data[i] = b.readByte();
        }

        void encode(FriendlyByteBuf b) {
            b.writeInt(kind); b.writeInt(xid); b.writeInt(idx); b.writeInt(total);
            b.writeInt(data.length);
            for (byte x : data) b.writeByte(x);
        }

        /**
         * Every part the server sends goes into the single "client" accumulator with no sender,
         * which later routes the payload to dispatchClient.
         */
        void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // client side
            TraitNet.receivePart("client", this, null);
            c.setPacketHandled(true);
        }
    }

    public static class UpPart extends Part {
        UpPart(int kind, int xid, int idx, int total, byte[] data) {
            super(kind, xid, idx, total, data);
        }
        UpPart(FriendlyByteBuf b) { super(b); }

        @Override
        void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            ServerPlayer sender = c.getSender();
            // Parts are keyed per sending player so uploads from two players never mix; packets
            // without a sender are dropped.
            if (sender != null) TraitNet.receivePart("s:" + sender.m_20148_(), this, sender);
            c.setPacketHandled(true);
        }
    }

    /**
     * Partly received transfers, with one transfer in progress per owner key.
     */
    private static final Map<String, Acc> ACC = new ConcurrentHashMap<>();

    static class Acc {
        final int xid;
        final int kind;
        /**
         * One slot per part index; got counts the filled slots, so the blob is complete when got
         * equals parts.length.
         */
        final byte[][] parts;
        int got = 0;
        Acc(int xid, int kind, int total) { this.xid = xid; this.kind = kind; this.parts = new byte[total][]; }
    }

    /**
     * Deflates raw at the fastest level, draining 8 KiB at a time until the deflater reports
     * finished.
     */
    static byte[] pack(byte[] raw) {
        Deflater d = new Deflater(Deflater.BEST_SPEED);
        d.setInput(raw); d.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) out.write(buf, 0, d.deflate(buf));
        d.end();
        return out.toByteArray();
    }

    static byte[] unpack(byte[] z) throws Exception {
        Inflater inf = new Inflater();
        inf.setInput(z);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inf.finished()) {
                int n = inf.inflate(buf);
                // A truncated stream, or one that needs a dictionary, yields no more output, so
                // the loop stops and returns what was inflated so far instead of spinning.
                if (n == 0 && (inf.needsInput() || inf.needsDictionary())) break;
                out.write(buf, 0, n);
                // Caps decompressed size at 4,000,000 bytes, checked after each block is written.
                if (out.size() > 4_000_000) throw new IllegalStateException("payload too large");
            }
        } finally {
            inf.end();
        }
        return out.toByteArray();
    }

    static void sendBlob(ServerPlayer target, int kind, byte[] payload) {
        if (channel == null) return;
        payload = pack(payload);
        // Ceiling division with a floor of one part. A 65,000-byte compressed payload gives (65000
        // + 29999) / 30000 = 3 parts of 30,000, 30,000 and 5,000 bytes.
        int total = Math.max(1, (payload.length + PART - 1) / PART);
        int xid = xidCounter++;
        for (int i = 0; i < total; i++) {
            int from = i * PART;
            int to = Math.min(payload.length, from + PART);
            byte[] chunk = new byte[Math.max(0, to - from)];
            System.arraycopy(payload, from, chunk, 0, chunk.length);
            // A null target means the caller is the client, so parts go up to the server as
            // UpPart; otherwise they go to that one player as Part.
            if (target == null) channel.sendToServer(new UpPart(kind, xid, i, total, chunk));
            else channel.send(PacketDistributor.PLAYER.with(() -> target), new Part(kind, xid, i, total, chunk));
        }
    }

    static void receivePart(String ownerKey, Part p, ServerPlayer sender) {
        // Rejects part counts outside 1..400 and indexes outside the declared total, which bounds
        // an assembled blob to 400 × 30,000 bytes before inflation.
        if (p.total < 1 || p.total > 400 || p.idx < 0 || p.idx >= p.total) return;
        Acc a = ACC.get(ownerKey);
        // A different transfer id or part count starts a fresh accumulator, discarding any parts
        // still held for this owner's previous transfer.
        if (a == null || a.xid != p.xid || a.parts.length != p.total) {
            a = new Acc(p.xid, p.kind, p.total);
            ACC.put(ownerKey, a);
        }
        // A repeated index keeps the first copy and is not counted twice.
        if (a.parts[p.idx] == null) { a.parts[p.idx] = p.data; a.got++; }
        if (a.got < a.parts.length) return;
        // The accumulator is removed before decoding, so a failing payload cannot leave a
        // completed accumulator behind.
        ACC.remove(ownerKey);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : a.parts) whole.write(part, 0, part.length);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(unpack(whole.toByteArray())));
            // sender is null only for parts received on the client, which selects the client-side
            // readers.
            if (sender == null) dispatchClient(a.kind, in);
            else dispatchServer(sender, a.kind, in);
        } catch (Throwable t) {
            System.err.println("[RaldaTor] bad network payload: " + t);
        }
    }

    static void dispatchClient(int kind, DataInputStream in) throws Exception {
        // Field order mirrors sendValues. The commands array is present only when its flag is
        // true; otherwise CustomTrait.blank() is passed on instead.
        if (kind == K_VALUES) {
            boolean open = in.readBoolean();
            double[] v = readDoubles(in);
            String[] names = readStrings(in);
            int[] modes = readInts(in);
            boolean sendCommands = in.readBoolean();
            String[] commands = sendCommands ? readStrings(in) : CustomTrait.blank();
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> ClientHooks.receive(open, v, names, modes, sendCommands, commands));
        } else if (kind == K_PLAYERS) {
            boolean open = in.readBoolean();
            int n = in.readInt();
            // Flattens each player's five fields with stride 5. For example, player 2 fills f[10]
            // to f[14], and the boolean third field becomes "1" or "0".
            String[] f = new String[n * 5];
            for (int i = 0; i < n; i++) {
                f[i * 5] = in.readUTF();
                f[i * 5 + 1] = in.readUTF();
                f[i * 5 + 2] = in.readBoolean() ? "1" : "0";
                f[i * 5 + 3] = in.readUTF();
                f[i * 5 + 4] = in.readUTF();
            }
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.players(open, f));
        }
    }

    /**
     * Kinds other than the three below are ignored, as are requests that fail the m_20310_(2)
     * check.
     */
    static void dispatchServer(ServerPlayer sender, int kind, DataInputStream in) throws Exception {
        if (kind == K_EDIT) {
            if (!sender.m_20310_(2)) return;
            double[] v = readDoubles(in);
            String[] names = readStrings(in);
            int[] modes = readInts(in);
            boolean sendCommands = in.readBoolean();
            String[] commands = sendCommands ? readStrings(in) : CustomTrait.blank();
            // The value array must match the live layout exactly; a mismatched length discards the
            // whole edit.
            if (v.length != TraitValues.size()) return;
            // Commands are applied only when the sender sent them and also passes m_20310_(4);
            // names, modes and values apply either way.
            TraitStore.applyEdit(sender.m_20194_(), v, names, modes,
                    sendCommands && sender.m_20310_(4), commands, sender);
        } else if (kind == K_PLAYERS_REQ) {
            if (sender.m_20310_(2)) TraitAdmin.sendList(sender, true);
        } else if (kind == K_OP) {
            if (!sender.m_20310_(2)) return;
            String who = in.readUTF();
            int trait = in.readInt();
            boolean add = in.readBoolean();
            TraitAdmin.op(sender, who, trait, add);
            // After an op change, the list is resent with open set to false.
            TraitAdmin.sendList(sender, false);
        }
    }

    // --- (de)serialisation helpers ---

    static void writeDoubles(DataOutputStream out, double[] v) throws Exception {
        out.writeInt(v.length);
        for (double d : v) out.writeDouble(d);
    }

    /**
     * Each reader rejects counts outside its limit before allocating: 200,000 doubles here, and
     * 400 entries for strings and ints.
     */
    static double[] readDoubles(DataInputStream in) throws Exception {
        int n = in.readInt();
        if (n < 0 || n > 200000) throw new IllegalArgumentException("bad length " + n);
        double[] v = new double[n];
        for (int i = 0; i < n; i++) v[i] = in.readDouble();
        return v;
    }

    static void writeStrings(DataOutputStream out, String[] values) throws Exception {
        out.writeInt(values.length);
        // Null entries are written as empty strings, so they read back as "" rather than null.
        for (String v : values) out.writeUTF(v == null ? "" : v);
    }

    static String[] readStrings(DataInputStream in) throws Exception {
        int n = in.readInt();
        if (n < 0 || n > 400) throw new IllegalArgumentException("bad count " + n);
        String[] values = new String[n];
        for (int i = 0; i < n; i++) values[i] = in.readUTF();
        return values;
    }

    static void writeInts(DataOutputStream out, int[] values) throws Exception {
        out.writeInt(values.length);
        // Each int is sent as a single byte and readInts reads it back signed, so only values from
        // -128 to 127 arrive unchanged.
        for (int v : values) out.writeByte(v);
    }

    static int[] readInts(DataInputStream in) throws Exception {
        int n = in.readInt();
        if (n < 0 || n > 400) throw new IllegalArgumentException("bad count " + n);
        int[] values = new int[n];
        for (int i = 0; i < n; i++) values[i] = in.readByte();
        return values;
    }

    // --- server -> client: values ---

    public static void sendValues(ServerPlayer to, double[] v, boolean open) {
        // The array sent is whatever ShikiPreview.append returns for this player and open state.
        v = ShikiPreview.append(to, v, open);
        // The commands list is written only when the editor opens for a player who also passes
        // m_20310_(4).
        boolean sendCommands = open && to.m_20310_(4);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(open);
            writeDoubles(out, v);
            writeStrings(out, CustomTrait.names());
            writeInts(out, CustomTrait.modes());
            out.writeBoolean(sendCommands);
            if (sendCommands) writeStrings(out, CustomTrait.commands());
            // Send failures are logged, not thrown, so callers looping over players keep going.
            sendBlob(to, K_VALUES, bytes.toByteArray());
        } catch (Throwable t) {
            System.err.println("[RaldaTor] could not send values: " + t);
        }
    }

    // --- client -> server: edit / request players ---

    public static void sendEdit(double[] v) {
        // Short form for edits of values only: it sends the current names and modes and no
        // commands.
        sendEdit(v, CustomTrait.names(), CustomTrait.modes(), false, null);
    }

    public static void sendEdit(double[] v, String[] names, int[] modes,
                                boolean sendCommands, String[] commands) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeDoubles(out, v);
            writeStrings(out, names);
            writeInts(out, modes);
            out.writeBoolean(sendCommands);
            if (sendCommands) writeStrings(out, commands == null ? CustomTrait.blank() : commands);
            sendBlob(null, K_EDIT, bytes.toByteArray());
        } catch (Throwable t) {
            System.err.println("[RaldaTor] could not send edit: " + t);
        }
    }

    public static void requestPlayers() {
        // sendBlob always sends at least one part, so an empty payload still reaches
        // dispatchServer.
        sendBlob(null, K_PLAYERS_REQ, new byte[0]);
    }

    public static void sendOp(String who, int traitId, boolean add) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(who); out.writeInt(traitId); out.writeBoolean(add);
            sendBlob(null, K_OP, bytes.toByteArray());
        } catch (Throwable t) { /* ignore */ }
    }

    // --- server -> client: player list ---
    // each player is written as 5 fields; the third is a "1"/"0" flag
    public static void sendPlayers(ServerPlayer to, boolean open, List<String[]> players) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(open);
            out.writeInt(players.size());
            for (String[] p : players) {
                // The third field is written as true only when it is exactly "1"; any other value
                // reads back on the client as "0".
                out.writeUTF(p[0]); out.writeUTF(p[1]); out.writeBoolean("1".equals(p[2]));
                out.writeUTF(p[3]); out.writeUTF(p[4]);
            }
            sendBlob(to, K_PLAYERS, bytes.toByteArray());
        } catch (Throwable t) {
            System.err.println("[RaldaTor] could not send player list: " + t);
        }
    }

}
