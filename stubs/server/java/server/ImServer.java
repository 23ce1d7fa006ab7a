package server;

import com.google.protobuf.ByteString;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.Message;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf.MsgContent;
import com.ralsarex.mobile72.studywithme.socket.MsgCodecFactory;
import com.ralsarex.mobile72.studywithme.socket.MsgEncoder;
import com.ralsarex.mobile72.studywithme.socket.MsgPack;
import com.ralsarex.mobile72.studywithme.socket.MsgsDecoder;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (stubs/server): stands in for the app's IM server. A MINA server
 * on 127.0.0.1 at a free port (the SERVER_AuthenticationIm answer tells it) that speaks the app's
 * frames with the app's own codec (a 10-byte header and one IMProtoBuf.Message). It logs a
 * session in (CONNECTION_INITIAL with a session id AuthenticationIm issued; 410 for an unknown
 * one, 409 to a user's older session when he logs in again elsewhere), relays MSG and GROUP
 * messages to the peers' sessions with the status receipt the sender waits for, and keeps them
 * under the store's "chatMessages" {msgId, fromId, toId, groupId (0 for one-to-one), subType
 * (1 text, 2 picture, 4 voice), content, time, picIds[], fileId[], readBy[]} for the history and
 * the recent sessions that ContactsApi answers.
 */
public class ImServer extends IoHandlerAdapter {

    static final short CONNECTION = 0x6101;
    static final short CHAT = 0x6104;
    static final short STATUS = 0x6106;

    private static volatile ImServer current;

    private final Store store;
    private final NioSocketAcceptor acceptor = new NioSocketAcceptor();
    /** The session ids AuthenticationIm issued, and their users. */
    private final Map<String, Long> sessionIds = new ConcurrentHashMap<String, Long>();
    /** The logged-in connection of each user. */
    private final Map<Long, IoSession> online = new ConcurrentHashMap<Long, IoSession>();

    private ImServer(Store store) {
        this.store = store;
    }

    /** Listens (Server.start); the running one is current(). */
    static void start(Store store) throws IOException {
        ImServer server = new ImServer(store);
        server.acceptor.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new MsgCodecFactory(new MsgsDecoder(), new MsgEncoder())));
        server.acceptor.setHandler(server);
        server.acceptor.setReuseAddress(true);
        server.acceptor.bind(new InetSocketAddress("127.0.0.1", 0));
        current = server;
    }

    static void stop() {
        ImServer server = current;
        current = null;
        if (server != null) {
            server.acceptor.dispose(false);
        }
    }

    public static ImServer current() {
        return current;
    }

    public int port() {
        return acceptor.getLocalAddress().getPort();
    }

    /** A new IM session of the user (AuthenticationIm). */
    String newSession(long userId) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessionIds.put(id, userId);
        return id;
    }

    /** The user of an HTTP request's "sessionid" and "userid" headers, or null. */
    JSONObject userOf(Req req) {
        Long userId = sessionIds.get(req.header("sessionid"));
        return userId == null || !String.valueOf(userId).equals(req.header("userid")) ? null : store.user(userId);
    }

    /** A token for the account, as its phone holds after logging in (the host's other phone). */
    public String tokenOf(String account) {
        JSONObject user = store.userByAccount(account);
        if (user == null) {
            throw new IllegalArgumentException("no account " + account);
        }
        return store.issueToken(user);
    }

    // ---- the wire ----

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        if (!(message instanceof MsgPack)) {
            return;
        }
        Message msg = Message.parseFrom(((MsgPack) message).getPayLoad());
        switch (msg.getType()) {
        case CONNECTION:
            if (msg.getSubType() == Message.SUB_TYPE.CONNECTION_INITIAL) {
                logIn(session, msg);
            } else if (msg.getSubType() == Message.SUB_TYPE.CONNECTION_LOGOUT) {
                sessionClosed(session);
            }
            break;
        case MSG:
        case GROUP:
            Long from = userOf(session);
            if (from != null) {
                relay(session, from, msg);
            }
            break;
        case MSG_STATUS:
            if (msg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_READED
                    || msg.getSubType() == Message.SUB_TYPE.MSG_STATUS_PEER_GROUP_READED) {
                Long reader = userOf(session);
                if (reader != null) {
                    markRead(reader, msg.getId());
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void sessionClosed(IoSession session) {
        Long user = userOf(session);
        if (user != null) {
            online.remove(user, session);
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        System.out.println("[im] " + cause);
    }

    private Long userOf(IoSession session) {
        return (Long) session.getAttribute("user");
    }

    private void logIn(IoSession session, Message msg) {
        Long user = sessionIds.get(msg.getId());
        if (user == null || user != msg.getFrom()) {
            send(session, CONNECTION, Message.newBuilder().setType(Message.TYPE.CONNECTION)
                    .setSubType(Message.SUB_TYPE.CONNECTION_GONE).setPayload(ByteString.copyFromUtf8("410")));
            return;
        }
        IoSession older = online.put(user, session);
        if (older != null && older != session) {
            older.removeAttribute("user");
            send(older, CONNECTION, Message.newBuilder().setType(Message.TYPE.CONNECTION)
                    .setSubType(Message.SUB_TYPE.CONNECTION_GONE).setPayload(ByteString.copyFromUtf8("409")));
        }
        session.setAttribute("user", user);
        send(session, CONNECTION, Message.newBuilder().setType(Message.TYPE.CONNECTION)
                .setSubType(Message.SUB_TYPE.CONNECTION_SUCCESS).setId(msg.getId()));
    }

    /** Keeps the message, stamps it, pushes it to the peers online and answers its status. */
    private void relay(IoSession session, long from, Message msg) throws Exception {
        boolean group = msg.getType() == Message.TYPE.GROUP;
        long now = System.currentTimeMillis();
        List<Long> peers = new ArrayList<Long>();
        synchronized (store) {
            if (group) {
                for (JSONObject member : ContactsApi.classMembers(store, msg.getTo())) {
                    peers.add(member.optLong("id"));
                }
                if (!peers.remove(from)) {
                    return;
                }
            } else if (store.user(msg.getTo()) != null) {
                peers.add(msg.getTo());
            }
            if (find(msg.getId()) == null) {
                MsgContent content = MsgContent.parseFrom(msg.getPayload());
                JSONArray pics = new JSONArray();
                for (int i = 0; i < content.getPicsCount(); i++) {
                    pics.put(content.getPics(i).getId());
                }
                JSONArray files = new JSONArray();
                for (int i = 0; i < content.getFilesCount(); i++) {
                    files.put(Long.parseLong(content.getFiles(i).getId()));
                }
                store.add("chatMessages", Json.obj("msgId", msg.getId(), "fromId", from, "toId", group ? 0 : msg.getTo(),
                        "groupId", group ? msg.getTo() : 0, "subType", msg.getSubType().getNumber() % 10,
                        "content", content.getMsg(), "time", now, "picIds", pics, "fileId", files,
                        "readBy", new JSONArray()));
            }
        }
        Message pushed = msg.toBuilder().setFrom(from).setTimestamp(now).build();
        boolean delivered = false;
        for (long peer : peers) {
            IoSession to = online.get(peer);
            if (to != null) {
                send(to, CHAT, pushed.toBuilder());
                delivered = true;
            }
        }
        send(session, STATUS, Message.newBuilder().setType(Message.TYPE.MSG_STATUS).setId(msg.getId())
                .setSubType(delivered ? Message.SUB_TYPE.MSG_STATUS_SERVER_FORWARD : Message.SUB_TYPE.MSG_STATUS_PEER_OFFLINE)
                .setFrom(from).setTo(msg.getTo()).setTimestamp(now));
    }

    private static void send(IoSession session, short bussId, Message.Builder msg) {
        MsgPack pack = new MsgPack();
        pack.setBussID(bussId);
        pack.setProtoBfPayLoad(msg);
        pack.setReserve();
        session.write(pack.getWholePack());
    }

    // ---- the kept messages (under the store's lock) ----

    JSONObject find(String msgId) {
        List<JSONObject> found = store.where("chatMessages", "msgId", msgId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The messages between me and the peer (groupId 0) or of the group, oldest first. */
    List<JSONObject> conversation(long me, long peer, long groupId) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = store.list("chatMessages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.optJSONObject(i);
            long from = m.optLong("fromId");
            long to = m.optLong("toId");
            if (groupId != 0 ? m.optLong("groupId") == groupId
                    : m.optLong("groupId") == 0 && (from == me && to == peer || from == peer && to == me)) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("time"), b.optLong("time"));
            }
        });
        return found;
    }

    /** Whether the message waits to be read by the user (sent to him or his group by another). */
    static boolean unread(JSONObject m, long user) {
        return m.optLong("fromId") != user && !Store.ids(m, "readBy").contains(user);
    }

    /** The reader has read the message and all before it in its conversation. */
    void markRead(long reader, String msgId) {
        synchronized (store) {
            JSONObject read = find(msgId);
            if (read == null) {
                return;
            }
            long peer = read.optLong("fromId") == reader ? read.optLong("toId") : read.optLong("fromId");
            for (JSONObject m : conversation(reader, peer, read.optLong("groupId"))) {
                if (m.optLong("time") <= read.optLong("time") && unread(m, reader)) {
                    JSONArray readBy = m.optJSONArray("readBy");
                    Json.put(m, "readBy", (readBy == null ? new JSONArray() : readBy).put(reader));
                }
            }
        }
    }

    /** A kept message as the app's DepartmentMessageItem reads it. */
    static JSONObject item(JSONObject m) {
        JSONObject item = Json.copy(m);
        item.remove("readBy");
        return item;
    }
}
