/*
 * Applies one fixed, straight-line network of AND, OR, XOR and NOT steps to the integral fields of
 * a zzca object each time processBlock runs, and updates those fields in place. The engine keeps
 * only a reference to that object, so the state outlives each call, and each call starts from the
 * values the fields already hold, including what earlier calls left there. Inside the method, some
 * fields are overwritten freely as temporaries, while others take XOR-accumulated results that
 * later steps use as masks. Every step therefore depends on the exact order of the steps before
 * it. There are no shifts and no arithmetic, so each bit position is computed apart from the
 * others.
 */
package defaultpackage;

import com.google.android.gms.internal.zzca;

/**
 * Implements BlockTransform by running its whole computation on the referenced state object; the
 * instance keeps no buffers and no counters of its own.
 */
public final class BitsliceBlockEngine implements BlockTransform {
    /**
     * The one shared object that processBlock reads and writes. Only the reference is stored, so
     * any other holder of the same object sees each update as soon as it is made, and it also
     * supplies the inputs for the next call.
     */
    private zzca state;

    /**
     * Stores the given reference as it is; every later call to processBlock works on that exact
     * object.
     */
    private BitsliceBlockEngine(zzca state)
    {
        this.state = state;
    }

    /**
     * Delegates to the private constructor, so the state reference is the only thing the new
     * instance keeps.
     */
    public BitsliceBlockEngine(zzca state, ConstructorTag tag) {
        this(state);
    }

    // Runs a fixed bitsliced boolean network over the shared state fields; the byte arrays are not read or written.
    @Override
    public final void processBlock(byte[]in, byte[] out)
    {
        // Every step uses only &, |, ^ and ~, so bit i of each result depends only on bit i of its
        // operands. The network therefore behaves like one boolean circuit copied across all bit
        // positions at once. Here zzafg first takes in zzads and zzaab, and zzaeu then absorbs the
        // combined value.
        state.zzafg ^= state.zzads;
        state.zzafg ^= state.zzaab;
        state.zzaeu ^= state.zzafg;
        // These two steps must run before zzaew is overwritten just below, because they read its
        // incoming value. Swapping them with the next assignment would feed zzzd ^ zzabf into
        // zzadt instead.
        state.zzadt &= state.zzaab;
        state.zzadt ^= state.zzaew;
        state.zzaew = state.zzzd ^ state.zzabf;
        state.zzafg = state.zzaew ^ state.zzaap;
        // OR followed by XOR with the same operand clears that operand's bits, so (zzaap | zzaew)
        // ^ zzaew equals zzaap & ~zzaew. With zzaap = 1100 and zzaew = 1010, the OR gives 1110 and
        // the XOR gives 0100. This value is folded into zzabx, and zzads is then rebuilt from
        // scratch.
        state.zzads = state.zzaap | state.zzaew;
        state.zzads ^= state.zzaew;
        state.zzabx ^= state.zzads;
        state.zzads = state.zzaap | state.zzaew;
        state.zzads &= ~state.zzabn;
        state.zzads ^= state.zzafb;
        state.zzaer ^= state.zzads;
        // zzads is reused again as a temporary. This chain masks with zzabn and zzaax and ends by
        // mixing in the zzabx that was updated a few steps earlier, so that earlier update must
        // stay ahead of it.
        state.zzads = state.zzzd & ~state.zzaap;
        state.zzads ^= state.zzabf;
        state.zzads |= state.zzabn;
        state.zzads ^= state.zzaek;
        state.zzads |= state.zzaax;
        state.zzads ^= state.zzabx;
        // zzabx is rebuilt as zzabn & ~(((zzzd ^ zzzt) & zzaab) ^ zzaet) and then XORed with the
        // zzadt formed at the top of the method. Its previous value has already been consumed into
        // zzads just above.
        state.zzabx = state.zzzd ^ state.zzzt;
        state.zzabx &= state.zzaab;
        state.zzabx ^= state.zzaet;
        state.zzabx = state.zzabn & ~state.zzabx;
        state.zzabx ^= state.zzadt;
        // The result flows through zzacx into zzaac. zzacx and zzabx are then reused as zzaac &
        // ~zzaas and zzaas | zzaac. Neither is reassigned before the zzzg stage far below reads
        // them, so these two values must survive that long.
        state.zzacx ^= state.zzabx;
        state.zzaac ^= state.zzacx;
        state.zzacx = state.zzaac & ~state.zzaas;
        state.zzabx = state.zzaas | state.zzaac;
        // zzaet = zzabf & zzzd seeds several branches: zzaek is built from it here, zzaeh a few
        // steps later, and zzacp after the clearing step below.
        state.zzaet = state.zzabf & state.zzzd;
        state.zzaek = state.zzaet & state.zzabn;
        state.zzaek ^= state.zzaen;
        state.zzaek &= ~state.zzaax;
        // Updating zzaeh and then zzabu in place chains the new zzaet into both. zzabu is then
        // widened by zzaax before it is combined again further down.
        state.zzaeh ^= state.zzaet;
        state.zzabu ^= state.zzaeh;
        state.zzabu |= state.zzaax;
        // The second use of zzaeh begins here: zzaet & ~zzaap, XORed with the zzaew built earlier,
        // ORed with zzabn and finally combined with zzafg.
        state.zzaeh = state.zzaet & ~state.zzaap;
        state.zzaeh ^= state.zzaew;
        state.zzaeh |= state.zzabn;
        state.zzaeh ^= state.zzafg;
        // zzacj takes in the zzaeh result, is ORed with zzaah and combined with zzabw, and the
        // total lands in zzabi. zzacj and zzabw are then reused as zzaas & ~zzabi and zzaac &
        // ~zzabi.
        state.zzacj ^= state.zzaeh;
        state.zzacj |= state.zzaah;
        state.zzacj ^= state.zzabw;
        state.zzabi ^= state.zzacj;
        state.zzacj = state.zzaas & ~state.zzabi;
        state.zzabw = state.zzaac & ~state.zzabi;
        // zzaeh reads the incoming zzacp before zzacp is overwritten just below; reversing the two
        // would lose that value.
        state.zzaeh = state.zzaap | state.zzaet;
        state.zzaeh ^= state.zzacp;
        // (zzaet & ~zzaap) ^ zzaet equals zzaet & zzaap. With zzaet = 1100 and zzaap = 1010, the
        // first term is 0100 and the XOR gives 1000. zzaew then masks that value with ~zzabn.
        state.zzacp = state.zzaet & ~state.zzaap;
        state.zzacp ^= state.zzaet;
        state.zzaew = state.zzacp & ~state.zzabn;
        state.zzaew ^= state.zzacn;
        state.zzaek ^= state.zzaew;
        state.zzaek |= state.zzaah;
        state.zzaek ^= state.zzads;
        // The chain that has run through zzaek is folded into zzabk. The block that follows builds
        // many terms from zzzi, zzzq, zzaao and zzabk, and reuses zzaek, zzads, zzaew, zzaen and
        // zzadj as temporaries.
        state.zzabk ^= state.zzaek;
        state.zzaek = state.zzzi & state.zzabk;
        state.zzads = state.zzzi & ~state.zzabk;
        state.zzads &= state.zzzq;
        state.zzads ^= state.zzabk;
        state.zzadj ^= state.zzabk;
        // zzacn captures zzzi & zzabk & ~zzaao before zzaew is extended with zzzi and zzabk. zzafh
        // takes that middle value, and only after that is zzaew masked by ~zzzq, so the zzafh read
        // has to stay between those steps.
        state.zzaew = state.zzabk & ~state.zzaao;
        state.zzacn = state.zzzi & state.zzaew;
        state.zzaew &= state.zzzi;
        state.zzaew ^= state.zzabk;
        state.zzafh ^= state.zzaew;
        state.zzaew &= ~state.zzzq;
        state.zzaew ^= state.zzabk;
        // (zzzi & x) ^ x equals x & ~zzzi. With x = zzaao & ~zzabk, zzafb therefore becomes zzaao
        // & ~zzabk & ~zzzi & ~zzzq. For a lane with zzaao = 1 and zzabk = zzzi = zzzq = 0, this
        // gives 1.
        state.zzaen = state.zzaao & ~state.zzabk;
        state.zzafb = state.zzzi & state.zzaen;
        state.zzafb ^= state.zzaen;
        state.zzafb &= ~state.zzzq;
        state.zzaen &= state.zzzi;
        state.zzaen = state.zzzq & ~state.zzaen;
        state.zzaen ^= state.zzadj;
        // zzadj = zzaao | zzabk. Then zzadj & ~zzabk reduces to zzaao & ~zzabk, which zzaee masks
        // with ~zzzi before XORing with zzadj.
        state.zzadj = state.zzaao | state.zzabk;
        state.zzade = state.zzzi & ~state.zzadj;
        state.zzaek ^= state.zzadj;
        state.zzaek = state.zzzq & ~state.zzaek;
        state.zzaee = state.zzadj & ~state.zzabk;
        state.zzaee = state.zzzi & ~state.zzaee;
        state.zzaee ^= state.zzadj;
        // zzadj now becomes zzaao & zzabk, so every read of its OR form has to come before this
        // point.
        state.zzadj = state.zzaao & state.zzabk;
        state.zzacv = state.zzadj ^ state.zzzi;
        state.zzacv |= state.zzzq;
        state.zzadg = state.zzabk & ~state.zzadj;
        state.zzadi = state.zzzi & ~state.zzadg;
        state.zzabq = state.zzadi & state.zzzq;
        state.zzadi |= state.zzzq;
        state.zzadi ^= state.zzaff;
        state.zzadg = state.zzzi & ~state.zzadg;
        state.zzadg ^= state.zzadj;
        state.zzacv ^= state.zzadg;
        state.zzacq = state.zzadj ^ state.zzacq;
        state.zzacq &= state.zzzq;
        state.zzacq ^= state.zzaff;
        // zzaff was read as an input a few steps up and is only now replaced, by zzaao ^ zzabk.
        // zzaei and zzabq are then built from the new value.
        state.zzaff = state.zzaao ^ state.zzabk;
        state.zzaei = state.zzzi & ~state.zzaff;
        state.zzaei ^= state.zzadj;
        state.zzaek ^= state.zzaei;
        state.zzaff ^= state.zzzi;
        state.zzabq = state.zzaff ^ state.zzabq;
        // zzafd takes the zzacp branch, is ORed with zzaax, XORed with zzadh, masked by ~zzaah and
        // finally XORed with zzaer. The result is folded into zzzm, which later acts as a mask in
        // the zze stage.
        state.zzafd ^= state.zzacp;
        state.zzafd |= state.zzaax;
        state.zzafd ^= state.zzadh;
        state.zzafd &= ~state.zzaah;
        state.zzafd ^= state.zzaer;
        state.zzzm ^= state.zzafd;
        // zzabf & ~zzaet here equals zzabf & ~zzzd, because zzaet still holds zzabf & zzzd. It is
        // then ORed with zzaap and mixed with the incoming zzafa.
        state.zzaet = state.zzabf & ~state.zzaet;
        state.zzaet |= state.zzaap;
        state.zzaet ^= state.zzafa;
        state.zzafa = state.zzabn & ~state.zzaet;
        state.zzafa ^= state.zzafg;
        state.zzabo ^= state.zzafa;
        state.zzaet &= ~state.zzabn;
        state.zzaet ^= state.zzaeh;
        state.zzabu ^= state.zzaet;
        state.zzabu &= ~state.zzaah;
        state.zzabu ^= state.zzabo;
        // The chain is folded into zzzk. The steps that follow split zzzk against zzaai into their
        // AND and AND-NOT forms, and into their OR form through zzafg.
        state.zzzk ^= state.zzabu;
        state.zzabu = state.zzzk & ~state.zzaai;
        state.zzabo = state.zzzk & state.zzaai;
        // zzaet and zzaeh receive the same value here, as zzafa and zzafd do, and zzabu and zzaer
        // do. Each copy is then changed on its own later path, so they must stay separate fields.
        state.zzaet = state.zzabo & ~state.zzaaa;
        state.zzaeh = state.zzabo & ~state.zzaaa;
        state.zzafa = state.zzzk & state.zzaai;
        // (zzzk & ~zzaai) ^ zzaai equals zzzk | zzaai, because the two terms share no set bits.
        // With zzzk = 1100 and zzaai = 1010, this gives 0100 ^ 1010 = 1110.
        state.zzafg = state.zzzk & ~state.zzaai;
        state.zzafg ^= state.zzaai;
        state.zzafd = state.zzzk & state.zzaai;
        state.zzaer = state.zzzk & ~state.zzaai;
        // zzadh = zzzl & ~zzzd is read twice: by zzady below and by the zzabr update further on.
        // It is not reassigned in between.
        state.zzadh = state.zzzl & ~state.zzzd;
        state.zzady ^= state.zzadh;
        state.zzady &= ~state.zzabn;
        state.zzady ^= state.zzadt;
        state.zzaex ^= state.zzady;
        // zzaag now folds in the chain from zzady and zzaex. From here on it is the selector for
        // the next group of terms: ORed into zzacn, zzaee and zzafb, and paired with zzzc and
        // zzabe.
        state.zzaag ^= state.zzaex;
        state.zzacn |= state.zzaag;
        state.zzacn ^= state.zzads;
        state.zzaee |= state.zzaag;
        state.zzaee ^= state.zzadg;
        state.zzafb |= state.zzaag;
        state.zzafb ^= state.zzacv;
        state.zzaep ^= state.zzaag;
        // zzacv = zzzc | zzaag, so zzacv & ~zzaag reduces to zzzc & ~zzaag. Then zzabe & ~zzacv
        // XORed with zzacv gives zzabe | zzacv.
        state.zzacv = state.zzzc | state.zzaag;
        state.zzadg = state.zzacv & ~state.zzaag;
        state.zzads = state.zzabe & ~state.zzadg;
        state.zzads ^= state.zzzc;
        state.zzaex = state.zzabe & ~state.zzacv;
        state.zzaex ^= state.zzacv;
        state.zzady = state.zzabe & ~state.zzacv;
        // zzacp, zzaff and zzaei start from the same product zzabe & zzadt, where zzadt is zzzc &
        // zzaag. Only zzacp and zzaei are then altered.
        state.zzadt = state.zzzc & state.zzaag;
        state.zzacp = state.zzabe & state.zzadt;
        state.zzacp ^= state.zzzc;
        state.zzaff = state.zzabe & state.zzadt;
        state.zzaei = state.zzabe & state.zzadt;
        state.zzaei ^= state.zzaag;
        // Several fields take zzabe & zzacf from the same zzacf = zzzc & ~zzaag. zzacf itself is
        // overwritten with that product last, so each of those reads sees the unmasked value.
        state.zzacf = state.zzzc & ~state.zzaag;
        state.zzady ^= state.zzacf;
        state.zzadr = state.zzabe & state.zzacf;
        state.zzacb = state.zzacf ^ state.zzabe;
        state.zzacl = state.zzabe & state.zzacf;
        state.zzacl ^= state.zzaag;
        state.zzacu = state.zzabe & state.zzacf;
        state.zzafj = state.zzabe & state.zzacf;
        state.zzafj ^= state.zzadt;
        state.zzacf = state.zzabe & state.zzacf;
        // The zzade read here is still the zzzi & ~(zzaao | zzabk) value from the zzabk block. It
        // is replaced right after, so this step must come first.
        state.zzadj &= ~state.zzaag;
        state.zzadj = state.zzade ^ state.zzadj;
        state.zzade = state.zzabe & state.zzaag;
        state.zzade = state.zzadt ^ state.zzade;
        state.zzafk = state.zzaag & ~state.zzzc;
        state.zzadr = state.zzafk ^ state.zzadr;
        state.zzafk = state.zzabe & state.zzafk;
        state.zzaek |= state.zzaag;
        state.zzaek ^= state.zzaen;
        state.zzaen = state.zzabe & state.zzaag;
        state.zzaen ^= state.zzzc;
        state.zzafh &= ~state.zzaag;
        state.zzafh ^= state.zzacq;
        state.zzadi &= ~state.zzaag;
        state.zzadi ^= state.zzabq;
        // zzabq = zzzc ^ zzaag. It feeds zzacq, zzafk and zzacu before it is turned into zzzc ^
        // (zzabe & ~(zzzc ^ zzaag)).
        state.zzabq = state.zzzc ^ state.zzaag;
        state.zzacq = state.zzabe & ~state.zzabq;
        state.zzafk = state.zzabq ^ state.zzafk;
        state.zzacu = state.zzabq ^ state.zzacu;
        state.zzabq = state.zzabe & ~state.zzabq;
        state.zzabq = state.zzzc ^ state.zzabq;
        state.zzaew &= ~state.zzaag;
        state.zzaew = state.zzach ^ state.zzaew;
        // zzabr and zzadu take in zzadh, and the sum passes through zzact under the mask zzaaj,
        // then through zzzp, and into zzaaq.
        state.zzabr = state.zzadh ^ state.zzabr;
        state.zzadu = state.zzabr ^ state.zzadu;
        state.zzact ^= state.zzadu;
        state.zzact = state.zzaaj & ~state.zzact;
        state.zzact = state.zzzp ^ state.zzact;
        state.zzaaq = state.zzact ^ state.zzaaq;
        // zzact and zzzp both become zzaaa & ~zzaaq, and zzadu and zzabr both become zzaaq |
        // zzaaa. zzzp was read just above, so it is overwritten only after that read.
        state.zzact = state.zzaaa & ~state.zzaaq;
        state.zzzp = state.zzaaa & ~state.zzaaq;
        state.zzadu = state.zzaaq | state.zzaaa;
        state.zzabr = state.zzaaq | state.zzaaa;
        // (zzzt | zzzd) ^ zzzd equals zzzt & ~zzzd. With zzzt = 1100 and zzzd = 1010, the OR is
        // 1110 and the XOR gives 0100. The value is masked by zzaab and folded through zzaco into
        // zzzo.
        state.zzadh = state.zzzt | state.zzzd;
        state.zzadh ^= state.zzzd;
        state.zzadh &= state.zzaab;
        state.zzadh = state.zzafc ^ state.zzadh;
        state.zzaco ^= state.zzadh;
        state.zzaco = state.zzaaj & ~state.zzaco;
        state.zzaco ^= state.zzaeu;
        state.zzzo ^= state.zzaco;
        // zzadc is masked by ~zzze, passes through zzace, and ends in zzaan, which selects the
        // terms in the next block.
        state.zzadc &= ~state.zzze;
        state.zzadc = state.zzael ^ state.zzadc;
        state.zzace ^= state.zzadc;
        state.zzace |= state.zzabg;
        state.zzace = state.zzadw ^ state.zzace;
        state.zzaan ^= state.zzace;
        // Each pair of steps here forms zzaan & X or zzaan & ~X and XORs in a partner field. Some
        // results are then ORed with zzabl or zzaec, or masked by ~zzabl, and they merge into
        // zzabs, zzzu, zzaby, zzabz and zzadx. Each field is overwritten in place, so its incoming
        // value is read exactly once, inside its own pair.
        state.zzabs = state.zzaan & state.zzabs;
        state.zzabs = state.zzzu ^ state.zzabs;
        state.zzabs |= state.zzabl;
        state.zzzu = state.zzaan & state.zzabz;
        state.zzzu ^= state.zzabp;
        state.zzzu |= state.zzaec;
        state.zzaem = state.zzaan & state.zzaem;
        state.zzaem = state.zzacs ^ state.zzaem;
        state.zzacc = state.zzaan & ~state.zzacc;
        state.zzacc ^= state.zzaea;
        state.zzaby = state.zzaan & state.zzaby;
        state.zzaby ^= state.zzaca;
        state.zzaby |= state.zzabl;
        state.zzaca = state.zzaan & ~state.zzadq;
        state.zzaca ^= state.zzacd;
        state.zzzu ^= state.zzaca;
        state.zzabz = state.zzaan & state.zzabz;
        state.zzabz ^= state.zzaeq;
        state.zzabz |= state.zzaec;
        state.zzadx = state.zzaan & state.zzadx;
        state.zzadx ^= state.zzabv;
        state.zzadx &= ~state.zzabl;
        state.zzaci = state.zzaan & ~state.zzaci;
        state.zzaci ^= state.zzabt;
        state.zzabs ^= state.zzaci;
        // zzzs takes in zzabs. From here, zzzs, zzzk and zzaai yield many AND, AND-NOT and OR
        // terms, which are masked by zzaaa and zzzc.
        state.zzzs ^= state.zzabs;
        state.zzabs = state.zzaai & state.zzzs;
        state.zzafd ^= state.zzabs;
        state.zzafd |= state.zzaaa;
        state.zzaci = state.zzaai & ~state.zzabs;
        state.zzaci = state.zzzk & ~state.zzaci;
        state.zzaci ^= state.zzabs;
        state.zzabt = state.zzzk & state.zzabs;
        state.zzabv = state.zzzk & state.zzzs;
        state.zzaeq = state.zzabv & ~state.zzaaa;
        state.zzaeq ^= state.zzafg;
        state.zzabv |= state.zzaaa;
        // zzaca = (zzaai & ~zzzs) ^ zzzk is used twice: it is XORed into zzaeh here and into zzaer
        // further down.
        state.zzaca = state.zzaai & ~state.zzzs;
        state.zzaca ^= state.zzzk;
        state.zzaeh ^= state.zzaca;
        state.zzaeh &= ~state.zzzc;
        state.zzacd = state.zzzs & ~state.zzaai;
        state.zzaea = state.zzzk & state.zzacd;
        state.zzaea ^= state.zzabs;
        state.zzaea |= state.zzaaa;
        state.zzaea ^= state.zzaci;
        state.zzafa ^= state.zzacd;
        state.zzaci = state.zzafa & ~state.zzaaa;
        state.zzaci ^= state.zzabu;
        state.zzaci &= ~state.zzzc;
        state.zzaci ^= state.zzaeq;
        state.zzafa = state.zzaaa & ~state.zzafa;
        state.zzafa ^= state.zzabu;
        state.zzafa |= state.zzzc;
        state.zzaeq = state.zzacd & ~state.zzzc;
        state.zzacd |= state.zzaaa;
        // zzabs = zzzs | zzaai, so zzabs & ~zzaai reduces to zzzs & ~zzaai. For zzzs = 1100 and
        // zzaai = 1010, zzacs = 0100.
        state.zzabs = state.zzzs | state.zzaai;
        state.zzacs = state.zzabs ^ state.zzzk;
        state.zzafd ^= state.zzacs;
        state.zzacs = state.zzabs & ~state.zzaai;
        state.zzaer ^= state.zzacs;
        state.zzabp = state.zzaer | state.zzaaa;
        state.zzabp = state.zzabo ^ state.zzabp;
        state.zzabp &= ~state.zzzc;
        state.zzaer |= state.zzaaa;
        state.zzaer = state.zzaca ^ state.zzaer;
        state.zzafa ^= state.zzaer;
        // (zzzk & ~zzabs) ^ zzabs equals zzzk | zzabs. Masking with ~zzaaa and XORing with zzafg
        // then gives the value added to zzaeq.
        state.zzaer = state.zzzk & ~state.zzabs;
        state.zzaer ^= state.zzabs;
        state.zzaer = state.zzaaa & ~state.zzaer;
        state.zzaer = state.zzafg ^ state.zzaer;
        state.zzaeq ^= state.zzaer;
        // zzaer is reused as zzzs ^ zzaai. It feeds zzafg, zzabv, zzaet and zzabt, and all of
        // those reads come before it is rebuilt in the zzaap stage.
        state.zzaer = state.zzzs ^ state.zzaai;
        state.zzafg = state.zzzk & state.zzaer;
        state.zzafg ^= state.zzacs;
        state.zzacd ^= state.zzafg;
        state.zzacd &= ~state.zzzc;
        state.zzacd ^= state.zzaea;
        state.zzabv ^= state.zzaer;
        state.zzaeh ^= state.zzabv;
        state.zzaet ^= state.zzaer;
        state.zzaet |= state.zzzc;
        state.zzaet ^= state.zzafd;
        state.zzabt ^= state.zzaer;
        state.zzabt &= state.zzaaa;
        state.zzabt ^= state.zzabu;
        state.zzabp ^= state.zzabt;
        // zzadn, zzadq and zzadf follow the same zzaan-selected pattern. zzadf adds zzacc from the
        // earlier block and is folded into zzzy.
        state.zzadn = state.zzaan & state.zzadn;
        state.zzadn = state.zzaed ^ state.zzadn;
        state.zzabz ^= state.zzadn;
        state.zzadq = state.zzaan & ~state.zzadq;
        state.zzadq ^= state.zzaef;
        state.zzadq |= state.zzaec;
        state.zzadf = state.zzaan & ~state.zzadf;
        state.zzadf = state.zzadm ^ state.zzadf;
        state.zzadf &= ~state.zzabl;
        state.zzadf = state.zzacc ^ state.zzadf;
        state.zzzy ^= state.zzadf;
        // zzzy now selects, as zzzy & ~X for X being zzadj, zzaee and zzafh, and as zzzy & X for
        // zzacn. The results go into zzaaf, zzaaj, zzabb and zzabf, which later stages use as
        // masks.
        state.zzadj = state.zzzy & ~state.zzadj;
        state.zzadj = state.zzadi ^ state.zzadj;
        state.zzaaf ^= state.zzadj;
        state.zzacn &= state.zzzy;
        state.zzacn = state.zzaew ^ state.zzacn;
        state.zzaaj ^= state.zzacn;
        state.zzaee = state.zzzy & ~state.zzaee;
        state.zzaee ^= state.zzaek;
        state.zzabb ^= state.zzaee;
        state.zzafh = state.zzzy & ~state.zzafh;
        state.zzafh ^= state.zzafb;
        state.zzabf ^= state.zzafh;
        // zzadq takes in zzadp, and zzabj & zzadq XORed with zzabz is folded into zzabm, the
        // selector for the next block.
        state.zzadp = state.zzaan & ~state.zzadp;
        state.zzadp ^= state.zzaeo;
        state.zzadq ^= state.zzadp;
        state.zzadp = state.zzabj & state.zzadq;
        state.zzadp ^= state.zzabz;
        state.zzabm ^= state.zzadp;
        // Most terms here have the form X & ~zzabm XORed with a partner, and are then masked by
        // zzaao and, in some cases, ORed with zzaaw. The zzacv path ends in zzzn.
        state.zzadp = state.zzafj & ~state.zzabm;
        state.zzadp ^= state.zzabq;
        state.zzadp = state.zzaao & ~state.zzadp;
        state.zzabq = state.zzads & ~state.zzabm;
        state.zzabq ^= state.zzaei;
        state.zzacv = state.zzacv & ~state.zzabm;
        state.zzacv ^= state.zzacp;
        state.zzacv = state.zzaao & ~state.zzacv;
        state.zzacl = state.zzacl & ~state.zzabm;
        state.zzacl ^= state.zzads;
        state.zzacp = state.zzabm & ~state.zzadr;
        state.zzacp ^= state.zzadt;
        state.zzaex = state.zzaex & ~state.zzabm;
        state.zzaex ^= state.zzaag;
        state.zzacv ^= state.zzaex;
        state.zzacv = state.zzaaw | state.zzacv;
        state.zzaex = state.zzads & ~state.zzabm;
        state.zzaex ^= state.zzafj;
        state.zzaex = state.zzaao & state.zzaex;
        state.zzaen |= state.zzabm;
        state.zzaen ^= state.zzacb;
        state.zzaex ^= state.zzaen;
        state.zzacv ^= state.zzaex;
        state.zzzn ^= state.zzacv;
        // zzaah takes in zzabp, and the next steps split zzaah against zzabf. With zzaah = 1100
        // and zzabf = 1010: OR = 1110, zzacv = zzacb = 0100, AND = 1000, zzaen = zzaeo = 0010, and
        // XOR = 0110.
        state.zzabp = state.zzabp & ~state.zzabm;
        state.zzabp = state.zzafa ^ state.zzabp;
        state.zzaah = state.zzabp ^ state.zzaah;
        state.zzabp = state.zzaah | state.zzabf;
        state.zzacv = state.zzabp & ~state.zzabf;
        state.zzaex = state.zzabf & state.zzaah;
        state.zzaen = state.zzabf & ~state.zzaex;
        state.zzacb = state.zzaah & ~state.zzabf;
        state.zzaei = state.zzaah ^ state.zzabf;
        state.zzaeo = state.zzabf & ~state.zzaah;
        state.zzacu = state.zzacu & ~state.zzabm;
        state.zzacu = state.zzadg ^ state.zzacu;
        // zzadg combines zzabm | zzafk with zzady, is masked by zzaao and mixed with zzacl. It
        // then joins the zzaeh path, which ends in zzzl.
        state.zzadg = state.zzabm | state.zzafk;
        state.zzadg = state.zzady ^ state.zzadg;
        state.zzadg = state.zzaao & ~state.zzadg;
        state.zzadg = state.zzacl ^ state.zzadg;
        state.zzaci |= state.zzabm;
        state.zzaci ^= state.zzaeh;
        state.zzaci ^= state.zzaec;
        state.zzaeh = state.zzabm & ~state.zzzc;
        state.zzaeh = state.zzafj ^ state.zzaeh;
        state.zzaeh &= state.zzaao;
        state.zzaeh = state.zzacp ^ state.zzaeh;
        state.zzaeh = state.zzaaw | state.zzaeh;
        state.zzaeh = state.zzadg ^ state.zzaeh;
        state.zzzl ^= state.zzaeh;
        // zzaff and zzade follow the same zzabm-then-zzaao pattern. zzadp is finished here from
        // zzade and the masked value set earlier.
        state.zzaff = state.zzaff & ~state.zzabm;
        state.zzaff = state.zzacf ^ state.zzaff;
        state.zzaff = state.zzaao & ~state.zzaff;
        state.zzaff = state.zzabq ^ state.zzaff;
        state.zzade |= state.zzabm;
        state.zzade = state.zzadr ^ state.zzade;
        state.zzadp = state.zzade ^ state.zzadp;
        // zzabm & ~zzacd XORed with zzafa goes into zzaad. zzacd is then reused as zzaao & ~(zzaep
        // ^ (zzzc & ~zzabm)).
        state.zzacd = state.zzabm & ~state.zzacd;
        state.zzacd = state.zzafa ^ state.zzacd;
        state.zzaad = state.zzacd ^ state.zzaad;
        state.zzacd = state.zzzc & ~state.zzabm;
        state.zzacd = state.zzaep ^ state.zzacd;
        state.zzacd = state.zzaao & ~state.zzacd;
        // zzaar takes in the zzaeq chain. zzaeq, zzaet, zzafa, zzadr and zzabq all become zzaaj &
        // zzaar, and zzaep becomes zzaaj & ~zzaar.
        state.zzaeq = state.zzaeq & ~state.zzabm;
        state.zzaeq = state.zzaet ^ state.zzaeq;
        state.zzaar = state.zzaeq ^ state.zzaar;
        state.zzaeq = state.zzaaj & state.zzaar;
        state.zzaet = state.zzaaj & state.zzaar;
        state.zzaep = state.zzaaj & ~state.zzaar;
        state.zzafa = state.zzaaj & state.zzaar;
        // (zzaaj & ~zzaar) ^ zzaar equals zzaaj | zzaar. This value sits in zzade until it is
        // masked by ~zzzf further down.
        state.zzade = state.zzaaj & ~state.zzaar;
        state.zzade = state.zzaar ^ state.zzade;
        state.zzadr = state.zzaaj & state.zzaar;
        state.zzabq = state.zzaaj & state.zzaar;
        // The zzads and zzacd paths merge under ~zzaaw and are folded into zzabl. zzacd is then
        // kept as zzabl ^ zzaah until it is masked by ~zzzz.
        state.zzads = state.zzabm | state.zzads;
        state.zzads = state.zzacq ^ state.zzads;
        state.zzacd = state.zzads ^ state.zzacd;
        state.zzacd = state.zzacd & ~state.zzaaw;
        state.zzacd = state.zzaff ^ state.zzacd;
        state.zzabl = state.zzacd ^ state.zzabl;
        state.zzacd = state.zzabl ^ state.zzaah;
        // zzadt is built with the zzabm, zzaao and zzaaw masks and ends XORed with zzabj. The
        // zzaat block later uses it as a mask many times.
        state.zzadt = state.zzabm | state.zzadt;
        state.zzadt = state.zzafk ^ state.zzadt;
        state.zzadt = state.zzaao & ~state.zzadt;
        state.zzadt = state.zzacu ^ state.zzadt;
        state.zzadt = state.zzaaw | state.zzadt;
        state.zzadt = state.zzadp ^ state.zzadt;
        state.zzadt ^= state.zzabj;
        state.zzadq |= state.zzabj;
        state.zzadq = state.zzabz ^ state.zzadq;
        // zzabc takes in zzadq. zzadq is then rebuilt as (zzaam & ~(zzaae | zzabc)) ^ zzabc.
        state.zzabc ^= state.zzadq;
        state.zzadq = state.zzaae | state.zzabc;
        state.zzadq = state.zzaam & ~state.zzadq;
        state.zzadq ^= state.zzabc;
        // zzabz = zzabc & ~zzaae, so zzabc & ~zzabz reduces to zzabc & zzaae. With zzabc = 1100
        // and zzaae = 1010, zzabz = 0100 and zzadp = 1000.
        state.zzabz = state.zzabc & ~state.zzaae;
        state.zzadp = state.zzabc & ~state.zzabz;
        state.zzacu = state.zzaau | state.zzadp;
        state.zzafk = state.zzaam & state.zzabz;
        state.zzafk ^= state.zzabz;
        // From here, terms built from zzabc, zzaae and zzaam are masked by zzaau and zzzi and
        // joined under zzabk. The chain ends by updating zzzf, zzzh, zzzz and zzzt in that order.
        state.zzaey ^= state.zzabz;
        state.zzaey &= ~state.zzaau;
        state.zzaey = state.zzadv ^ state.zzaey;
        state.zzaey = state.zzzi & state.zzaey;
        state.zzaff = state.zzaam & state.zzabz;
        state.zzaeb ^= state.zzabz;
        state.zzaey = state.zzaeb ^ state.zzaey;
        state.zzaey &= ~state.zzabk;
        state.zzaeb = state.zzaam & ~state.zzabc;
        state.zzada ^= state.zzabc;
        state.zzada &= ~state.zzaau;
        state.zzada = state.zzabc ^ state.zzada;
        state.zzada = state.zzzi & state.zzada;
        state.zzada ^= state.zzadq;
        state.zzada |= state.zzabk;
        state.zzadq = state.zzabc & ~state.zzaau;
        state.zzadq = state.zzafk ^ state.zzadq;
        state.zzadq = state.zzzi & state.zzadq;
        state.zzadq ^= state.zzadk;
        state.zzadq |= state.zzabk;
        // zzadk = zzaae & ~zzabc feeds zzads, zzaff and zzacq before it is reduced in place to
        // zzzi & ~((zzaae ^ (zzaam & zzadk)) & zzaau).
        state.zzadk = state.zzaae & ~state.zzabc;
        state.zzads = state.zzaam & ~state.zzadk;
        state.zzads ^= state.zzabc;
        state.zzads |= state.zzaau;
        state.zzads ^= state.zzaff;
        state.zzads = state.zzzi & state.zzads;
        state.zzaff = state.zzaam & ~state.zzadk;
        state.zzaff = state.zzaff & ~state.zzaau;
        state.zzacq = state.zzadk & ~state.zzaau;
        state.zzadk = state.zzaam & state.zzadk;
        state.zzadk = state.zzaae ^ state.zzadk;
        state.zzadk = state.zzadk & state.zzaau;
        state.zzadk = state.zzzi & ~state.zzadk;
        state.zzacf = state.zzaae & state.zzabc;
        state.zzaeh = state.zzaam & state.zzacf;
        state.zzaeh ^= state.zzabc;
        state.zzaeh = state.zzaeh & ~state.zzaau;
        state.zzaeh ^= state.zzafk;
        state.zzaeh = state.zzzi & ~state.zzaeh;
        state.zzacf ^= state.zzaam;
        state.zzacf = state.zzacf & state.zzaau;
        state.zzacf = state.zzadv ^ state.zzacf;
        state.zzacf = state.zzzi & state.zzacf;
        // zzadv = zzaae ^ zzabc and zzacu = zzadv ^ zzaam are the final partners. The zzadk and
        // zzada sums end in zzzf.
        state.zzadv = state.zzaae ^ state.zzabc;
        state.zzafk = state.zzaam & ~state.zzadv;
        state.zzafk ^= state.zzadp;
        state.zzacu = state.zzafk ^ state.zzacu;
        state.zzacf = state.zzacu ^ state.zzacf;
        state.zzacu = state.zzadv ^ state.zzaam;
        state.zzafk = state.zzacu ^ state.zzaau;
        state.zzadk = state.zzafk ^ state.zzadk;
        state.zzada = state.zzadk ^ state.zzada;
        state.zzzf = state.zzada ^ state.zzzf;
        // zzade still holds zzaaj | zzaar here, and is masked by the new zzzf. zzada is reused as
        // zzzf & zzaaj.
        state.zzade &= ~state.zzzf;
        state.zzada = state.zzzf & state.zzaaj;
        state.zzaeb = state.zzadv ^ state.zzaeb;
        state.zzaff = state.zzaeb ^ state.zzaff;
        state.zzaeh = state.zzaff ^ state.zzaeh;
        state.zzadq = state.zzaeh ^ state.zzadq;
        // zzzh takes in its sum and is split against zzabb. With zzzh = 1100 and zzabb = 1010: XOR
        // = 0110, OR = 1110, zzaff = zzaeb = 0100, AND = 1000, and zzafk = 0010.
        state.zzzh = state.zzadq ^ state.zzzh;
        state.zzadq = state.zzzh ^ state.zzabb;
        state.zzaeh = state.zzzh | state.zzabb;
        state.zzaff = state.zzaeh & ~state.zzabb;
        state.zzaeb = state.zzzh & ~state.zzabb;
        state.zzadk = state.zzabb & state.zzzh;
        state.zzafk = state.zzabb & ~state.zzadk;
        state.zzadp = state.zzaam & state.zzadv;
        state.zzadp = state.zzabz ^ state.zzadp;
        state.zzacq = state.zzadp ^ state.zzacq;
        state.zzadp = state.zzzi & state.zzacq;
        state.zzadp ^= state.zzacq;
        state.zzadp |= state.zzabk;
        state.zzadp = state.zzacf ^ state.zzadp;
        // The finished zzadp goes into zzzz, and zzzz immediately masks the zzacd value that has
        // been waiting since the zzabl update.
        state.zzzz = state.zzadp ^ state.zzzz;
        state.zzacd &= ~state.zzzz;
        state.zzadp = state.zzaam & ~state.zzadv;
        state.zzadp = state.zzadv ^ state.zzadp;
        state.zzadp |= state.zzaau;
        state.zzadp = state.zzacu ^ state.zzadp;
        state.zzads = state.zzadp ^ state.zzads;
        // zzads and zzaey close the zzabc block by updating zzzt.
        state.zzaey = state.zzads ^ state.zzaey;
        state.zzzt = state.zzaey ^ state.zzzt;
        // zzadz is selected by ~zzaan and combined with zzacg. With zzadx, it updates zzzg, which
        // drives the following block.
        state.zzadz = state.zzaan & ~state.zzadz;
        state.zzadz = state.zzacg ^ state.zzadz;
        state.zzadx = state.zzadz ^ state.zzadx;
        state.zzzg = state.zzadx ^ state.zzzg;
        state.zzaev = state.zzzg | state.zzaev;
        state.zzaev = state.zzaez ^ state.zzaev;
        state.zzaev = state.zzzo & ~state.zzaev;
        // zzaez = zzaac & zzzg, so zzzg & ~zzaez reduces to zzzg & ~zzaac. zzabx, which still
        // holds zzaas | zzaac, is XORed with it.
        state.zzaez = state.zzaac & state.zzzg;
        state.zzadx = state.zzzg & ~state.zzaez;
        state.zzadz = state.zzaas | state.zzadx;
        state.zzadz = state.zzaez ^ state.zzadz;
        state.zzacg = state.zzabi | state.zzadz;
        state.zzaey = state.zzabi | state.zzadx;
        state.zzabx = state.zzadx ^ state.zzabx;
        state.zzadx = state.zzadx ^ state.zzaas;
        // zzads is first (zzaas | zzaez) ^ zzzg. It is then rebuilt as (zzaas | zzaez) ^ zzaez,
        // which is zzaas & ~zzaez, and ORed with zzabi. zzacx is read between the two, so that
        // read has to stay in the middle.
        state.zzads = state.zzaas | state.zzaez;
        state.zzads = state.zzzg ^ state.zzads;
        state.zzacx = state.zzaez ^ state.zzacx;
        state.zzacx = state.zzabi | state.zzacx;
        state.zzacx = state.zzads ^ state.zzacx;
        state.zzads = state.zzaas | state.zzaez;
        state.zzads = state.zzaez ^ state.zzads;
        state.zzads = state.zzabi | state.zzads;
        state.zzadp = state.zzaas | state.zzaez;
        // zzacu, zzacz, zzafe, zzadb and zzaeg are each combined with zzzg through AND, AND-NOT or
        // OR. Several are then masked by zzzo.
        state.zzacu = state.zzacz & state.zzzg;
        state.zzacu = state.zzafe ^ state.zzacu;
        state.zzacu = state.zzzo & ~state.zzacu;
        state.zzadv = state.zzzg & ~state.zzaas;
        state.zzacf = state.zzabi | state.zzadv;
        state.zzacf = state.zzadx ^ state.zzacf;
        state.zzacz = state.zzacz & ~state.zzzg;
        state.zzacz = state.zzaej ^ state.zzacz;
        state.zzaev = state.zzacz ^ state.zzaev;
        state.zzafe = state.zzzg | state.zzafe;
        state.zzafe = state.zzado ^ state.zzafe;
        state.zzado = state.zzaac & ~state.zzzg;
        state.zzadb = state.zzzg | state.zzadb;
        state.zzadb = state.zzaes ^ state.zzadb;
        state.zzacu = state.zzadb ^ state.zzacu;
        state.zzaeg = state.zzaeg & state.zzzg;
        state.zzaeg = state.zzaej ^ state.zzaeg;
        state.zzaej = state.zzaac ^ state.zzzg;
        state.zzadp = state.zzaej ^ state.zzadp;
        state.zzadp &= ~state.zzabi;
        state.zzadb = state.zzaej & ~state.zzaas;
        state.zzacz = state.zzaas | state.zzaej;
        state.zzacz = state.zzado ^ state.zzacz;
        state.zzabw = state.zzacz ^ state.zzabw;
        state.zzacz = state.zzaej & ~state.zzaas;
        state.zzacz = state.zzaac ^ state.zzacz;
        // zzacw is masked by zzzo and zzabi and feeds both zzabn and zzabd. Because zzafe is taken
        // from zzacw before zzacw is masked by ~zzabi, zzabn and zzabd get different values.
        state.zzacw &= ~state.zzzg;
        state.zzacw = state.zzaes ^ state.zzacw;
        state.zzacw = state.zzzo & state.zzacw;
        state.zzacw = state.zzafe ^ state.zzacw;
        state.zzafe = state.zzabi & ~state.zzacw;
        state.zzafe = state.zzaev ^ state.zzafe;
        state.zzabn = state.zzafe ^ state.zzabn;
        state.zzacw &= ~state.zzabi;
        state.zzacw = state.zzaev ^ state.zzacw;
        state.zzabd ^= state.zzacw;
        // zzacw, zzaev and zzafe all become zzabd | zzaaf. zzafe XOR zzaaf then reduces to zzabd &
        // ~zzaaf, and zzaes holds zzaaf ^ zzabd.
        state.zzacw = state.zzabd | state.zzaaf;
        state.zzaev = state.zzabd | state.zzaaf;
        state.zzafe = state.zzabd | state.zzaaf;
        state.zzafe = state.zzaaf ^ state.zzafe;
        state.zzaes = state.zzaaf ^ state.zzabd;
        state.zzacy &= ~state.zzzg;
        state.zzacy = state.zzafi ^ state.zzacy;
        state.zzacy = state.zzzo & state.zzacy;
        state.zzacy = state.zzaeg ^ state.zzacy;
        state.zzaeg = state.zzabi | state.zzacy;
        state.zzaeg = state.zzacu ^ state.zzaeg;
        // zzaal takes in zzaeg and is split against zzzf. With zzzf = 1100 and zzaal = 1010: zzaeg
        // = 0100, zzafi = zzado = 1000, zzadx = 0010, and zzacq = zzafj = 1110.
        state.zzaal ^= state.zzaeg;
        state.zzaeg = state.zzzf & ~state.zzaal;
        state.zzafi = state.zzzf & ~state.zzaeg;
        state.zzado = state.zzaal & state.zzzf;
        state.zzadx = state.zzaal & ~state.zzzf;
        state.zzacq = state.zzzf | state.zzadx;
        // zzabz and zzadg both hold zzadx & zzzn, and zzacl and zzady both hold zzzn & ~zzafj.
        // Each copy keeps its own field because later steps may change them apart.
        state.zzabz = state.zzadx & state.zzzn;
        state.zzadg = state.zzadx & state.zzzn;
        state.zzacp = state.zzaal ^ state.zzzf;
        state.zzafj = state.zzaal | state.zzzf;
        state.zzacl = state.zzzn & ~state.zzafj;
        state.zzady = state.zzzn & ~state.zzafj;
        state.zzafh = state.zzafj & state.zzzn;
        // zzacy is reused after being masked by zzabi for zzaaz. It then becomes the temporary for
        // the terms from zzzg and zzaas that follow.
        state.zzacy &= state.zzabi;
        state.zzacy = state.zzacu ^ state.zzacy;
        state.zzaaz ^= state.zzacy;
        state.zzacy = state.zzzg & ~state.zzaas;
        state.zzacy = state.zzaej ^ state.zzacy;
        state.zzads = state.zzacy ^ state.zzads;
        state.zzacy = state.zzzg & ~state.zzaac;
        state.zzacu = state.zzacy & ~state.zzaas;
        state.zzacu = state.zzaez ^ state.zzacu;
        state.zzafb = state.zzacy & ~state.zzaas;
        state.zzafb ^= state.zzacy;
        state.zzadp = state.zzafb ^ state.zzadp;
        state.zzacy = state.zzacy & ~state.zzaas;
        state.zzacy = state.zzaej ^ state.zzacy;
        state.zzacg = state.zzacy ^ state.zzacg;
        state.zzacy = state.zzzg & ~state.zzaas;
        state.zzacy = state.zzaez ^ state.zzacy;
        state.zzacy &= ~state.zzabi;
        // zzaez is reused as zzzg | zzaac. zzaez & ~zzaas XORed with zzaez reduces to zzaez &
        // zzaas before it is masked by zzabi.
        state.zzaez = state.zzzg | state.zzaac;
        state.zzacy = state.zzaez ^ state.zzacy;
        state.zzaej = state.zzaez & ~state.zzaas;
        state.zzaej = state.zzaez ^ state.zzaej;
        state.zzaej = state.zzabi & state.zzaej;
        state.zzaej = state.zzadv ^ state.zzaej;
        state.zzadv = state.zzaas | state.zzaez;
        state.zzadv = state.zzaez ^ state.zzadv;
        state.zzafb = state.zzabi | state.zzadv;
        state.zzafb = state.zzadz ^ state.zzafb;
        state.zzaey = state.zzadv ^ state.zzaey;
        state.zzadz = state.zzadv & state.zzabi;
        state.zzaee = state.zzaez & ~state.zzzg;
        state.zzacj = state.zzaee ^ state.zzacj;
        state.zzadz = state.zzaee ^ state.zzadz;
        state.zzaee = state.zzabi | state.zzaee;
        state.zzaee = state.zzadv ^ state.zzaee;
        state.zzadb = state.zzaez ^ state.zzadb;
        state.zzadb = state.zzabi | state.zzadb;
        state.zzadb = state.zzabx ^ state.zzadb;
        // zzacr is selected by ~zzaan and combined with zzacm, and the zzaby chain updates zzze.
        // (zzaac & ~zzze) ^ zzze then equals zzaac | zzze.
        state.zzacr = state.zzaan & ~state.zzacr;
        state.zzacr = state.zzacm ^ state.zzacr;
        state.zzaby = state.zzacr ^ state.zzaby;
        state.zzze ^= state.zzaby;
        state.zzaby = state.zzaac & ~state.zzze;
        state.zzaby = state.zzze ^ state.zzaby;
        // From here, zzze is paired with zzaaq, zzaaa and zzaai in many ways. zzaek = zzaaa &
        // zzze, so zzze & ~zzaek reduces to zzze & ~zzaaa. Most of the fields set here are
        // temporaries for the zzaak block below.
        state.zzacr = state.zzze & ~state.zzaaq;
        state.zzacm = state.zzze ^ state.zzaaq;
        state.zzabx = state.zzze & ~state.zzaaa;
        state.zzaez = state.zzabx & ~state.zzaaq;
        state.zzadu = state.zzabx ^ state.zzadu;
        state.zzadu = state.zzaai & ~state.zzadu;
        state.zzabx = state.zzze & ~state.zzzm;
        state.zzadv = state.zzaaq | state.zzze;
        state.zzaek = state.zzaaa & state.zzze;
        state.zzacn = state.zzaek & ~state.zzaaq;
        state.zzaez = state.zzaek ^ state.zzaez;
        state.zzaez = state.zzaai | state.zzaez;
        state.zzadv = state.zzaek ^ state.zzadv;
        state.zzadv ^= state.zzaai;
        state.zzaew = state.zzze & ~state.zzaek;
        state.zzadj = state.zzaaq | state.zzaew;
        state.zzadi = state.zzadj & ~state.zzaai;
        state.zzadj |= state.zzaai;
        state.zzacr = state.zzaew ^ state.zzacr;
        state.zzadf = state.zzaek & ~state.zzaai;
        state.zzacc = state.zzze & ~state.zzaai;
        state.zzadm = state.zzaaa & ~state.zzze;
        state.zzadn = state.zzadm & ~state.zzaaq;
        state.zzaed = state.zzadm & ~state.zzaaq;
        state.zzaed = state.zzze ^ state.zzaed;
        state.zzaed = state.zzaai & state.zzaed;
        state.zzaed = state.zzaew ^ state.zzaed;
        // zzact takes in zzadm = zzaaa & ~zzze and is masked by ~zzaai. zzadm is then reused as
        // zzaaa | zzze and grows again through zzaaq and zzaai.
        state.zzact = state.zzadm ^ state.zzact;
        state.zzact &= ~state.zzaai;
        state.zzadm = state.zzaaa | state.zzze;
        state.zzadn = state.zzadm ^ state.zzadn;
        state.zzacc = state.zzadn ^ state.zzacc;
        state.zzadn = state.zzaaq | state.zzadm;
        state.zzadn = state.zzaek ^ state.zzadn;
        state.zzadn |= state.zzaai;
        state.zzadn = state.zzadm ^ state.zzadn;
        state.zzadm = state.zzaaq | state.zzadm;
        state.zzadu = state.zzadm ^ state.zzadu;
        state.zzadf = state.zzadm ^ state.zzadf;
        state.zzadm |= state.zzaai;
        state.zzaek = state.zzze & ~state.zzaaq;
        state.zzabt = state.zzaek & ~state.zzaai;
        state.zzabt = state.zzacm ^ state.zzabt;
        state.zzacm = state.zzaaa ^ state.zzze;
        state.zzabu = state.zzaaq | state.zzacm;
        state.zzabu |= state.zzaai;
        state.zzaer = state.zzaaq | state.zzacm;
        state.zzaer = state.zzze ^ state.zzaer;
        state.zzabu = state.zzaer ^ state.zzabu;
        state.zzzp = state.zzacm ^ state.zzzp;
        state.zzadm = state.zzzp ^ state.zzadm;
        state.zzzp = state.zzacm & ~state.zzaaq;
        state.zzzp = state.zzaai & state.zzzp;
        state.zzzp = state.zzaek ^ state.zzzp;
        state.zzabr = state.zzacm ^ state.zzabr;
        state.zzact = state.zzabr ^ state.zzact;
        state.zzacn = state.zzacm ^ state.zzacn;
        state.zzaez = state.zzacn ^ state.zzaez;
        state.zzacm = state.zzacm ^ state.zzaaq;
        state.zzadi = state.zzacm ^ state.zzadi;
        // zzadl is selected by ~zzaan, the complement of the selection used with the same input
        // earlier. With zzaec and zzaem, it updates zzaak.
        state.zzadl &= ~state.zzaan;
        state.zzadl = state.zzaef ^ state.zzadl;
        state.zzaec = state.zzadl & ~state.zzaec;
        state.zzaec = state.zzaem ^ state.zzaec;
        state.zzaem = state.zzabj & state.zzaec;
        state.zzaem = state.zzzu ^ state.zzaem;
        state.zzaak = state.zzaem ^ state.zzaak;
        state.zzadb = state.zzaak | state.zzadb;
        state.zzadb = state.zzacj ^ state.zzadb;
        state.zzaee &= ~state.zzaak;
        state.zzaee = state.zzadz ^ state.zzaee;
        state.zzaee = state.zzaba & ~state.zzaee;
        state.zzadz = state.zzaac & state.zzaak;
        state.zzacj = state.zzadz & ~state.zzzm;
        // zzaem = zzaak | zzze, so zzaem & ~zzze reduces to zzaak & ~zzze. zzacm, zzacn and zzaef
        // all start as zzaac & ~zzaef before each follows its own path.
        state.zzaem = state.zzaak | state.zzze;
        state.zzadl = state.zzaem | state.zzzm;
        state.zzaef = state.zzaem & ~state.zzze;
        state.zzacm = state.zzaac & ~state.zzaef;
        state.zzacn = state.zzaac & ~state.zzaef;
        state.zzaef = state.zzaac & ~state.zzaef;
        state.zzaef = state.zzze ^ state.zzaef;
        state.zzaef &= ~state.zzzm;
        state.zzabr = state.zzaac & ~state.zzaem;
        state.zzabr |= state.zzzm;
        state.zzaek = state.zzze & state.zzaak;
        state.zzacn = state.zzaek ^ state.zzacn;
        state.zzaer = state.zzacn & ~state.zzzm;
        state.zzafd = state.zzze & ~state.zzaek;
        state.zzabv = state.zzaac & state.zzaek;
        state.zzabv = state.zzaek ^ state.zzabv;
        state.zzadl = state.zzabv ^ state.zzadl;
        // zzaey is combined under ~zzaak and zzaba with zzadb and updates zzaax. zzaax & zzabp is
        // kept for the zzaap block.
        state.zzaey &= ~state.zzaak;
        state.zzaey = state.zzacf ^ state.zzaey;
        state.zzaey = state.zzaba & ~state.zzaey;
        state.zzaey = state.zzadb ^ state.zzaey;
        state.zzaax = state.zzaey ^ state.zzaax;
        state.zzaey = state.zzaax & state.zzabp;
        state.zzacz &= ~state.zzaak;
        state.zzacz = state.zzaej ^ state.zzacz;
        state.zzacz = state.zzaba & ~state.zzacz;
        // zzaej = zzaak & ~zzze gives the same value that zzaef held before it was changed. Many
        // terms from here on are masked by zzack and some by ~zzadd.
        state.zzaej = state.zzaak & ~state.zzze;
        state.zzadb = state.zzaac & state.zzaej;
        state.zzadb = state.zzaek ^ state.zzadb;
        state.zzacj = state.zzadb ^ state.zzacj;
        state.zzacj = state.zzack & state.zzacj;
        state.zzacj = state.zzadl ^ state.zzacj;
        state.zzacj = state.zzacj & ~state.zzadd;
        state.zzadb = state.zzack & state.zzadb;
        state.zzadl = state.zzaac & state.zzaej;
        state.zzadl = state.zzaem ^ state.zzadl;
        state.zzadl |= state.zzzm;
        state.zzadl = state.zzaby ^ state.zzadl;
        state.zzadl = state.zzack & ~state.zzadl;
        state.zzacu = state.zzaak | state.zzacu;
        state.zzacu = state.zzads ^ state.zzacu;
        state.zzacz = state.zzacu ^ state.zzacz;
        state.zzzx ^= state.zzacz;
        // zzacu and zzacz both hold zzaaf & ~(zzzh ^ zzzx). (zzzx & ~zzzh) ^ zzzh equals zzzx |
        // zzzh.
        state.zzacz = state.zzzh ^ state.zzzx;
        state.zzacu = state.zzaaf & ~state.zzacz;
        state.zzacz = state.zzaaf & ~state.zzacz;
        state.zzads = state.zzzx & ~state.zzzh;
        state.zzads = state.zzzh ^ state.zzads;
        state.zzaby = state.zzaac & ~state.zzaak;
        state.zzaby = state.zzaek ^ state.zzaby;
        state.zzaer = state.zzaby ^ state.zzaer;
        state.zzaer = state.zzack & ~state.zzaer;
        state.zzaby = state.zzaac & ~state.zzaak;
        state.zzaby = state.zzze ^ state.zzaby;
        state.zzaby &= ~state.zzzm;
        state.zzaby = state.zzacn ^ state.zzaby;
        state.zzaby = state.zzack & state.zzaby;
        // zzacn = zzze & ~zzaak, and zzaem is reused as zzacn ^ zzaac. zzacn is later redefined as
        // zzaak ^ zzze, so reads of the first form have to come before that point.
        state.zzacn = state.zzze & ~state.zzaak;
        state.zzaek = state.zzaac & state.zzacn;
        state.zzaek = state.zzaak ^ state.zzaek;
        state.zzaek |= state.zzzm;
        state.zzaem = state.zzacn ^ state.zzaac;
        state.zzacf = state.zzzm & state.zzaem;
        state.zzacf = state.zzadz ^ state.zzacf;
        state.zzacf = state.zzack & state.zzacf;
        state.zzadz = state.zzaem & ~state.zzzm;
        state.zzabx = state.zzaem ^ state.zzabx;
        state.zzaby = state.zzabx ^ state.zzaby;
        state.zzaby &= ~state.zzadd;
        state.zzacn = state.zzaac & state.zzacn;
        state.zzaek = state.zzacn ^ state.zzaek;
        state.zzaek = state.zzack & state.zzaek;
        state.zzacn = state.zzaak ^ state.zzze;
        state.zzabx = state.zzaac & ~state.zzacn;
        state.zzabx = state.zzaej ^ state.zzabx;
        state.zzabx = state.zzzm & state.zzabx;
        state.zzabx = state.zzabv ^ state.zzabx;
        state.zzabx = state.zzack & ~state.zzabx;
        state.zzadz = state.zzacn ^ state.zzadz;
        state.zzacf = state.zzadz ^ state.zzacf;
        state.zzacf |= state.zzadd;
        state.zzadz = state.zzacn ^ state.zzzm;
        state.zzaer = state.zzadz ^ state.zzaer;
        state.zzaby = state.zzaer ^ state.zzaby;
        // zzaap takes in the zzaby chain. It is then combined with zzaah, zzaax, zzabl, zzabn and
        // zzzz through many temporaries. Those temporaries later merge into zzaer, zzaey, zzabo,
        // zzadz, zzabp, zzace, zzacv, zzaej, zzafg and zzaeo.
        state.zzaap = state.zzaby ^ state.zzaap;
        state.zzaby = state.zzaap | state.zzaah;
        state.zzaby &= ~state.zzaax;
        state.zzaer = state.zzaah & ~state.zzaap;
        state.zzaey = state.zzaer ^ state.zzaey;
        state.zzaey = state.zzabn & ~state.zzaey;
        state.zzaer = state.zzaap | state.zzaah;
        state.zzaer = state.zzabp ^ state.zzaer;
        state.zzadz = state.zzaer & state.zzaax;
        state.zzaer &= state.zzaax;
        state.zzabv = state.zzaap | state.zzaah;
        state.zzabv = state.zzaex ^ state.zzabv;
        state.zzaej = state.zzaax & ~state.zzabv;
        state.zzaei = state.zzaap | state.zzaei;
        state.zzaei = state.zzaah ^ state.zzaei;
        state.zzaea = state.zzabl & ~state.zzaap;
        state.zzaea = state.zzabl ^ state.zzaea;
        state.zzafg = state.zzaea & ~state.zzaah;
        state.zzacs = state.zzaea & ~state.zzzz;
        // zzabp still holds zzaah | zzabf, so zzabp & ~zzaap is the part of that OR lying outside
        // zzaap. zzacv, which is zzaah & ~zzabf, is then XORed in.
        state.zzabs = state.zzabp & ~state.zzaap;
        state.zzabs = state.zzacv ^ state.zzabs;
        state.zzaer = state.zzabs ^ state.zzaer;
        state.zzaer = state.zzabn & ~state.zzaer;
        state.zzabs = state.zzaap | state.zzabl;
        state.zzabs = state.zzabl ^ state.zzabs;
        state.zzaca = state.zzabs & state.zzaah;
        state.zzabs &= state.zzaah;
        state.zzabo = state.zzaap | state.zzaen;
        state.zzace = state.zzaax | state.zzabo;
        state.zzace = state.zzabv ^ state.zzace;
        state.zzaey = state.zzace ^ state.zzaey;
        state.zzadz = state.zzabo ^ state.zzadz;
        state.zzadz = state.zzabn & ~state.zzadz;
        state.zzaen = state.zzaap | state.zzaen;
        state.zzaen = state.zzabp ^ state.zzaen;
        state.zzaej = state.zzaen ^ state.zzaej;
        state.zzabo = state.zzaah & ~state.zzaap;
        state.zzabo = state.zzaeo ^ state.zzabo;
        state.zzabo &= ~state.zzaax;
        state.zzabo = state.zzaen ^ state.zzabo;
        state.zzabo = state.zzabn & state.zzabo;
        state.zzace = state.zzacb & ~state.zzaap;
        state.zzace = state.zzabf ^ state.zzace;
        state.zzaby = state.zzace ^ state.zzaby;
        state.zzaer = state.zzaby ^ state.zzaer;
        state.zzaby = state.zzacb & ~state.zzaap;
        state.zzabv = state.zzaap | state.zzabl;
        state.zzabv = state.zzaah & ~state.zzabv;
        state.zzabv = state.zzzz | state.zzabv;
        state.zzadw = state.zzaap | state.zzabp;
        state.zzabg = state.zzaap | state.zzacv;
        state.zzabg = state.zzaex ^ state.zzabg;
        state.zzabg = state.zzaax & ~state.zzabg;
        state.zzabg = state.zzadw ^ state.zzabg;
        state.zzabo = state.zzabg ^ state.zzabo;
        // zzabp absorbs zzaap and is masked by zzaax before zzabg is XORed in. zzabg is (zzaap |
        // zzacv) ^ zzacv, which is zzaap & ~zzacv.
        state.zzabp ^= state.zzaap;
        state.zzabp &= state.zzaax;
        state.zzabg = state.zzaap | state.zzacv;
        state.zzabg = state.zzacv ^ state.zzabg;
        state.zzabp = state.zzabg ^ state.zzabp;
        state.zzabp = state.zzabn & state.zzabp;
        state.zzadw = state.zzabg & ~state.zzaax;
        state.zzadw = state.zzaen ^ state.zzadw;
        state.zzadz = state.zzadw ^ state.zzadz;
        state.zzacb &= ~state.zzaap;
        state.zzacb = state.zzaex ^ state.zzacb;
        state.zzaex = state.zzaax & ~state.zzacb;
        state.zzaex = state.zzaei ^ state.zzaex;
        state.zzaei = state.zzaap | state.zzabf;
        state.zzaei = state.zzaax & ~state.zzaei;
        state.zzaei = state.zzace ^ state.zzaei;
        state.zzabp = state.zzaei ^ state.zzabp;
        state.zzaei = state.zzaap | state.zzabl;
        state.zzace = state.zzaax & ~state.zzaap;
        state.zzace = state.zzaby ^ state.zzace;
        state.zzace = state.zzabn & ~state.zzace;
        state.zzace = state.zzaex ^ state.zzace;
        // zzaex is reused as zzabl ^ zzaap, and zzafg and zzaeo are then ORed with zzzz. zzacv
        // gets zzaap only after its own reads above.
        state.zzaex = state.zzabl ^ state.zzaap;
        state.zzafg = state.zzaex ^ state.zzafg;
        state.zzafg |= state.zzzz;
        state.zzacv ^= state.zzaap;
        state.zzacv &= state.zzaax;
        state.zzacv = state.zzabg ^ state.zzacv;
        state.zzacv = state.zzabn & ~state.zzacv;
        state.zzacv = state.zzaej ^ state.zzacv;
        state.zzaej = state.zzaeo ^ state.zzaap;
        state.zzaej = state.zzaax & ~state.zzaej;
        state.zzaej = state.zzacb ^ state.zzaej;
        state.zzaej = state.zzabn & state.zzaej;
        state.zzaeo &= ~state.zzaap;
        state.zzaeo = state.zzaah ^ state.zzaeo;
        state.zzaeo = state.zzaax & ~state.zzaeo;
        state.zzaej = state.zzaeo ^ state.zzaej;
        state.zzaeo = state.zzabl & ~state.zzaap;
        state.zzaeo = state.zzaah | state.zzaeo;
        state.zzaeo = state.zzaex ^ state.zzaeo;
        state.zzaeo |= state.zzzz;
        // zzacm, zzabr and zzaek merge the zzack-masked terms from the zzaak block into zzaat.
        // zzaat then splits zzzh, zzabb, zzadk, zzaeb and zzaeh.
        state.zzacm = state.zzacn ^ state.zzacm;
        state.zzabr = state.zzacm ^ state.zzabr;
        state.zzadl = state.zzabr ^ state.zzadl;
        state.zzabr = state.zzzm & state.zzacn;
        state.zzabr = state.zzaem ^ state.zzabr;
        state.zzaek = state.zzabr ^ state.zzaek;
        state.zzacf = state.zzaek ^ state.zzacf;
        state.zzaat ^= state.zzacf;
        // zzacf and zzaek both start as zzaeh & ~zzaat. zzaek then adds zzaff and becomes a mask
        // under zzadt.
        state.zzacf = state.zzaeh & ~state.zzaat;
        state.zzaek = state.zzaeh & ~state.zzaat;
        state.zzaek = state.zzaff ^ state.zzaek;
        state.zzabr = state.zzadt & state.zzaek;
        state.zzaem = state.zzadk & ~state.zzaat;
        state.zzaem = state.zzadt & state.zzaem;
        state.zzacm = state.zzaeb & ~state.zzaat;
        state.zzacm = state.zzafk ^ state.zzacm;
        state.zzacm = state.zzaal & ~state.zzacm;
        state.zzacb = state.zzaat | state.zzzh;
        state.zzacb = state.zzabb ^ state.zzacb;
        state.zzacb = state.zzadt & state.zzacb;
        state.zzabg = state.zzzh & ~state.zzaat;
        state.zzabg = state.zzabb ^ state.zzabg;
        state.zzaby = state.zzzh & ~state.zzaat;
        state.zzaby = state.zzaeh ^ state.zzaby;
        state.zzaby = state.zzadt & state.zzaby;
        state.zzadw = state.zzzh & ~state.zzaat;
        state.zzadw = state.zzaff ^ state.zzadw;
        state.zzaby = state.zzadw ^ state.zzaby;
        // Most terms in this block are masked by zzadt and zzaal, and the last of them by zzaad.
        // zzaeh and zzaff are each read before they are reused here.
        state.zzaby = state.zzaal & ~state.zzaby;
        state.zzadw = state.zzaat | state.zzadk;
        state.zzaen = state.zzadt & ~state.zzadw;
        state.zzadc = state.zzaeb ^ state.zzaat;
        state.zzaem = state.zzadc ^ state.zzaem;
        state.zzadc = state.zzaeh & ~state.zzaat;
        state.zzadc = state.zzzh ^ state.zzadc;
        state.zzadc |= state.zzadt;
        state.zzadc = state.zzabg ^ state.zzadc;
        state.zzael = state.zzadq ^ state.zzaat;
        state.zzael = state.zzadt & state.zzael;
        state.zzael = state.zzacf ^ state.zzael;
        state.zzael = state.zzaal & ~state.zzael;
        state.zzael = state.zzadc ^ state.zzael;
        state.zzadc = state.zzaat | state.zzadq;
        state.zzadc = state.zzadt & state.zzadc;
        state.zzadc = state.zzaek ^ state.zzadc;
        state.zzacm = state.zzadc ^ state.zzacm;
        state.zzadc = state.zzzh & ~state.zzaat;
        state.zzadc = state.zzadq ^ state.zzadc;
        state.zzadc = state.zzadt & ~state.zzadc;
        state.zzaeb = state.zzaeb & ~state.zzaat;
        state.zzaeb = state.zzaeh ^ state.zzaeb;
        state.zzaeh = state.zzaat | state.zzzh;
        state.zzaeh = state.zzadk ^ state.zzaeh;
        state.zzaeh |= state.zzadt;
        state.zzaeh = state.zzadw ^ state.zzaeh;
        state.zzaeh &= state.zzaal;
        state.zzaeh = state.zzaem ^ state.zzaeh;
        state.zzaeh = state.zzaad & ~state.zzaeh;
        state.zzaff = state.zzaat | state.zzaff;
        state.zzaff = state.zzadk ^ state.zzaff;
        state.zzabr = state.zzaff ^ state.zzabr;
        state.zzaff = state.zzafk ^ state.zzaat;
        state.zzaem = state.zzadt & state.zzaff;
        state.zzaem = state.zzabg ^ state.zzaem;
        state.zzabg = state.zzaff ^ state.zzadt;
        state.zzaby = state.zzabg ^ state.zzaby;
        state.zzaeh = state.zzaby ^ state.zzaeh;
        state.zzaeh ^= state.zzack;
        state.zzaff = state.zzadt & ~state.zzaff;
        state.zzaff = state.zzaeb ^ state.zzaff;
        state.zzaff = state.zzaal & state.zzaff;
        state.zzaff = state.zzafk ^ state.zzaff;
        state.zzaff = state.zzaad & ~state.zzaff;
        // (zzzh & ~zzaat) ^ zzzh equals zzzh & zzaat. With zzzh = 1100 and zzaat = 1010, this
        // gives 0100 ^ 1100 = 1000. The zzadc and zzaff sums then update zzaaw.
        state.zzafk = state.zzzh & ~state.zzaat;
        state.zzafk = state.zzzh ^ state.zzafk;
        state.zzadc = state.zzafk ^ state.zzadc;
        state.zzadc = state.zzaal & ~state.zzadc;
        state.zzadc = state.zzabr ^ state.zzadc;
        state.zzaff = state.zzadc ^ state.zzaff;
        state.zzaaw = state.zzaff ^ state.zzaaw;
        state.zzaff = state.zzaat | state.zzabb;
        state.zzaff = state.zzadk ^ state.zzaff;
        state.zzacb = state.zzaff ^ state.zzacb;
        state.zzacb = state.zzaal & ~state.zzacb;
        state.zzacb = state.zzaem ^ state.zzacb;
        state.zzacb &= state.zzaad;
        state.zzacb = state.zzael ^ state.zzacb;
        // zzzi takes in zzacb. All the earlier reads of zzzi, such as those in the zzabk and zzabc
        // blocks, saw its incoming value, not this one.
        state.zzzi = state.zzacb ^ state.zzzi;
        state.zzacb = state.zzaat | state.zzzh;
        state.zzaen = state.zzacb ^ state.zzaen;
        // zzadq is masked by ~zzaat, zzaal and zzaad, and with zzacm it updates zzzw.
        state.zzadq &= ~state.zzaat;
        state.zzadq = state.zzaal & state.zzadq;
        state.zzadq = state.zzaen ^ state.zzadq;
        state.zzadq = state.zzaad & state.zzadq;
        state.zzadq = state.zzacm ^ state.zzadq;
        state.zzzw = state.zzadq ^ state.zzzw;
        // zzacn is reused as zzaac & zzacn XORed with zzafd, and joins zzadb and zzadl to update
        // zzaav.
        state.zzacn = state.zzaac & state.zzacn;
        state.zzacn = state.zzafd ^ state.zzacn;
        state.zzadb = state.zzacn ^ state.zzadb;
        state.zzadb |= state.zzadd;
        state.zzadb = state.zzadl ^ state.zzadb;
        state.zzaav ^= state.zzadb;
        // zzaav is split against zzabd and zzaaf. With zzabd = 1100, zzaav = 1010 and zzaaf =
        // 0110: zzadb = 1110, zzadl = (zzabd | zzaav) & ~zzaaf = 1000, zzacn = zzabd & ~zzaav =
        // 0100, and zzafd = zzaav & ~zzabd = 0010. The method returns with these values stored in
        // the state object.
        state.zzadb = state.zzaav | state.zzaaf;
        state.zzadl = state.zzabd | state.zzadb;
        state.zzadl = state.zzaaf ^ state.zzadl;
        state.zzacn = state.zzabd | state.zzaav;
        state.zzacn = state.zzaav ^ state.zzacn;
        state.zzafd = state.zzaav & ~state.zzabd;

    }
}
